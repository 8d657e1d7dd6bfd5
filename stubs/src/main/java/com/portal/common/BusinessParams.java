// Stand-in for the outside library's business parameters (see README, "stubs"): the parameters of a
// group are the FldParams (FldParamName, FldParamValue) of the stand-in's
// /config/business_params object whose FldName is the group.
package com.portal.common;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldParamName;
import com.portal.pcm.fields.FldParamValue;
import com.portal.pcm.fields.FldParams;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldTemplate;

import java.util.Enumeration;

public class BusinessParams {

    private final PortalContext mCtx;

    private BusinessParams(PortalContext ctx) {
        mCtx = ctx;
    }

    public static BusinessParams getInstance(PortalContext ctx) throws BusParamException {
        if (ctx == null) {
            throw new BusParamException("not connected");
        }
        return new BusinessParams(ctx);
    }

    public int getInt(String group, String name) throws BusParamException {
        String value = getString(group, name);
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new BusParamException(group + "." + name + " is no number: " + value);
        }
    }

    public String getString(String group, String name) throws BusParamException {
        FList arg = new FList();
        arg.set(FldName.getInst(), group);
        SparseArray args = new SparseArray();
        args.add(1, arg);
        FList in = new FList();
        in.set(FldPoid.getInst(), new Poid(mCtx.getCurrentDB(), -1L, "/search"));
        in.set(FldTemplate.getInst(), "select X from /config/business_params where F1 = V1 ");
        in.set(FldArgs.getInst(), args);
        in.set(FldResults.getInst());
        try {
            SparseArray rows = mCtx.opcode(7, in).get(FldResults.getInst());
            for (Enumeration r = rows == null ? null : rows.getValueEnumerator(); r != null && r.hasMoreElements(); ) {
                SparseArray params = ((FList) r.nextElement()).get(FldParams.getInst());
                for (Enumeration p = params == null ? null : params.getValueEnumerator(); p != null && p.hasMoreElements(); ) {
                    FList param = (FList) p.nextElement();
                    if (name.equals(param.get(FldParamName.getInst()))) {
                        return param.get(FldParamValue.getInst());
                    }
                }
            }
        } catch (EBufException e) {
            throw new BusParamException("business parameters not readable: " + e.getMessage());
        }
        throw new BusParamException("no business parameter " + group + "." + name);
    }
}

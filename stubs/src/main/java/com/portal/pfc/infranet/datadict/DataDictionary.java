// Stand-in for the outside library's data dictionary (see README, "stubs"): the classes of the
// server and their fields, read from the stand-in's /dd/objects objects. Each has the class name in
// FldName and its fields in FldField, each {FldName: the field, FldField: its parts, FldFlags 1:
// a custom field}.
package com.portal.pfc.infranet.datadict;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldTemplate;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class DataDictionary {

    private final PortalContext mCtx;
    private final List<DDClass> mClasses = new ArrayList<>();

    public DataDictionary(PortalContext ctx) throws EBufException {
        mCtx = ctx;
    }

    /** Reads every class with its fields. */
    public void initAllFields() throws EBufException {
        FList in = new FList();
        in.set(FldPoid.getInst(), new Poid(mCtx.getCurrentDB(), -1L, "/search"));
        in.set(FldTemplate.getInst(), "select X from /dd/objects ");
        in.set(FldResults.getInst());
        SparseArray rows = mCtx.opcode(7, in).get(FldResults.getInst());
        mClasses.clear();
        for (Enumeration e = rows == null ? null : rows.getValueEnumerator(); e != null && e.hasMoreElements(); ) {
            mClasses.add(new DDClass(this, (FList) e.nextElement()));
        }
    }

    /** An object id of the given type in the current database. */
    public Poid getPoid(String type) {
        return new Poid(mCtx.getCurrentDB(), -1L, type);
    }

    /** The classes read by initAllFields, in the order of the server. */
    public List<DDClass> getClasses() {
        return mClasses;
    }
}

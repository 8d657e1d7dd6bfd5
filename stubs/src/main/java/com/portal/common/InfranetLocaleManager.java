// Stand-in for the outside library's locale manager (see README, "stubs"). The stand-in server
// names its locales as Java does ("en_US"); they are listed in its /config/locales object
// (FldStrVals[n].FldStrVal).
package com.portal.common;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldStrVal;
import com.portal.pcm.fields.FldStrVals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class InfranetLocaleManager {

    private final PortalContext mCtx;

    private InfranetLocaleManager(PortalContext ctx) {
        mCtx = ctx;
    }

    public static InfranetLocaleManager getInstance(PortalContext ctx) {
        return new InfranetLocaleManager(ctx);
    }

    /** The server's name for a Java locale name. */
    public String MapJavaLocaleToInfranetLocale(String javaLocale) {
        return javaLocale;
    }

    /**
     * The server's locales that this Java runtime knows, named in the given locale; the stand-in
     * does not use the flags.
     */
    public InfranetLocaleData[] getLocalesAsArray(Locale displayIn, int flags) {
        List<InfranetLocaleData> out = new ArrayList<>();
        List<Locale> known = Arrays.asList(Locale.getAvailableLocales());
        try {
            FList in = new FList();
            in.set(FldPoid.getInst(), new Poid(mCtx.getCurrentDB(), 1L, "/config/locales"));
            SparseArray names = mCtx.opcode(3, in).get(FldStrVals.getInst());
            for (Enumeration e = names == null ? null : names.getValueEnumerator(); e != null && e.hasMoreElements(); ) {
                String[] p = ((FList) e.nextElement()).get(FldStrVal.getInst()).split("_");
                Locale l = p.length > 1 ? new Locale(p[0], p[1]) : new Locale(p[0]);
                if (known.contains(l)) {
                    out.add(new InfranetLocaleData(l, displayIn));
                }
            }
        } catch (EBufException e) {
            // no locales
        }
        return out.toArray(new InfranetLocaleData[0]);
    }
}

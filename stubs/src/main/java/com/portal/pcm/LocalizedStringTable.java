// Stand-in for the outside library's message table (see README, "stubs"): the messages of the
// stand-in's /strings objects, one per domain (FldName) and locale (FldLocale), the message with
// id n in FldStrVals[n].FldStrVal.
package com.portal.pcm;

import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldLocale;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldStrVal;
import com.portal.pcm.fields.FldStrVals;
import com.portal.pcm.fields.FldTemplate;

public class LocalizedStringTable {

    private static final LocalizedStringTable TABLE = new LocalizedStringTable();

    public static LocalizedStringTable getInstance() {
        return TABLE;
    }

    /** A message of the table. */
    public static class Entry {
        public String mMessage;
    }

    /** The message with that id in the domain and locale, or null. */
    public Entry lookupLatestEntryByID(PortalContext ctx, String domain, String locale, int id) throws EBufException {
        FList a1 = new FList();
        a1.set(FldName.getInst(), domain);
        FList a2 = new FList();
        a2.set(FldLocale.getInst(), locale);
        SparseArray args = new SparseArray();
        args.add(1, a1);
        args.add(2, a2);
        FList in = new FList();
        in.set(FldPoid.getInst(), new Poid(ctx.getCurrentDB(), -1L, "/search"));
        in.set(FldTemplate.getInst(), "select X from /strings where F1 = V1 and F2 = V2 ");
        in.set(FldArgs.getInst(), args);
        in.set(FldResults.getInst());
        SparseArray rows = ctx.opcode(7, in).get(FldResults.getInst());
        FList strings = rows == null ? null : rows.getAnyElement();
        FList message = strings == null ? null : strings.getElement(FldStrVals.getInst(), id);
        if (message == null || message.get(FldStrVal.getInst()) == null) {
            return null;
        }
        Entry entry = new Entry();
        entry.mMessage = message.get(FldStrVal.getInst());
        return entry;
    }
}

// Stand-in for the outside library's field FldDescr, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldDescr extends StrField {
    public FldDescr() {
        super(213);
    }

    public static FldDescr getInst() {
        return inst(FldDescr.class);
    }
}

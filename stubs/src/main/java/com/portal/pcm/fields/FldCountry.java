// Stand-in for the outside library's field FldCountry, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldCountry extends StrField {
    public FldCountry() {
        super(210);
    }

    public static FldCountry getInst() {
        return inst(FldCountry.class);
    }
}

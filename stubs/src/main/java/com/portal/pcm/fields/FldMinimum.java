// Stand-in for the outside library's field FldMinimum, a decimal number (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public class FldMinimum extends DecimalField {
    public FldMinimum() {
        super(228);
    }

    public static FldMinimum getInst() {
        return inst(FldMinimum.class);
    }
}

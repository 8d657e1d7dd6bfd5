// Stand-in for the outside library's field FldMaximum, a decimal number (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public class FldMaximum extends DecimalField {
    public FldMaximum() {
        super(226);
    }

    public static FldMaximum getInst() {
        return inst(FldMaximum.class);
    }
}

// Stand-in for the outside library's field FldRate, a decimal number (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public class FldRate extends DecimalField {
    public FldRate() {
        super(271);
    }

    public static FldRate getInst() {
        return inst(FldRate.class);
    }
}

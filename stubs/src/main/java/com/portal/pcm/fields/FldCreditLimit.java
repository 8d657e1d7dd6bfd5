// Stand-in for the outside library's field FldCreditLimit, a decimal number (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public class FldCreditLimit extends DecimalField {
    public FldCreditLimit() {
        super(275);
    }

    public static FldCreditLimit getInst() {
        return inst(FldCreditLimit.class);
    }
}

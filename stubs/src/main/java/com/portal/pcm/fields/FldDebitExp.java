// Stand-in for the outside library's field FldDebitExp, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldDebitExp extends StrField {
    public FldDebitExp() {
        super(211);
    }

    public static FldDebitExp getInst() {
        return inst(FldDebitExp.class);
    }
}

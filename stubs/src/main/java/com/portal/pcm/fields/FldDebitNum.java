// Stand-in for the outside library's field FldDebitNum, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldDebitNum extends StrField {
    public FldDebitNum() {
        super(278);
    }

    public static FldDebitNum getInst() {
        return inst(FldDebitNum.class);
    }
}

// Stand-in for the outside library's field FldPasswdClear, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldPasswdClear extends StrField {
    public FldPasswdClear() {
        super(233);
    }

    public static FldPasswdClear getInst() {
        return inst(FldPasswdClear.class);
    }
}

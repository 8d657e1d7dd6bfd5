// Stand-in for the outside library's field FldPhone, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldPhone extends StrField {
    public FldPhone() {
        super(238);
    }

    public static FldPhone getInst() {
        return inst(FldPhone.class);
    }
}

// Stand-in for the outside library's field FldLogin, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldLogin extends StrField {
    public FldLogin() {
        super(92);
    }

    public static FldLogin getInst() {
        return inst(FldLogin.class);
    }
}

// Stand-in for the outside library's field FldAccountNo, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldAccountNo extends StrField {
    public FldAccountNo() {
        super(200);
    }

    public static FldAccountNo getInst() {
        return inst(FldAccountNo.class);
    }
}

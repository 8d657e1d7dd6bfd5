// Stand-in for the outside library's field FldStrVal, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldStrVal extends StrField {
    public FldStrVal() {
        super(249);
    }

    public static FldStrVal getInst() {
        return inst(FldStrVal.class);
    }
}

// Stand-in for the outside library's field FldAccountType, an integer (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public class FldAccountType extends IntField {
    public FldAccountType() {
        super(202);
    }

    public static FldAccountType getInst() {
        return inst(FldAccountType.class);
    }
}

// Stand-in for the outside library's field FldFlags, an integer (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public class FldFlags extends IntField {
    public FldFlags() {
        super(220);
    }

    public static FldFlags getInst() {
        return inst(FldFlags.class);
    }
}

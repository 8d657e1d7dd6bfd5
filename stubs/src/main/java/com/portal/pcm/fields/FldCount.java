// Stand-in for the outside library's field FldCount, an integer (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public class FldCount extends IntField {
    public FldCount() {
        super(209);
    }

    public static FldCount getInst() {
        return inst(FldCount.class);
    }
}

// Stand-in for the outside library's field FldElementId, an integer (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public class FldElementId extends IntField {
    public FldElementId() {
        super(216);
    }

    public static FldElementId getInst() {
        return inst(FldElementId.class);
    }
}

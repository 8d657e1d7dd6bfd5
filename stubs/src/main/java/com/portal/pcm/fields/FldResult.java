// Stand-in for the outside library's field FldResult, an enumeration value (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.EnumField;

public class FldResult extends EnumField {
    public FldResult() {
        super(244);
    }

    public static FldResult getInst() {
        return inst(FldResult.class);
    }
}

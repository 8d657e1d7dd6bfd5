// Stand-in for the outside library's field FldType, an enumeration value (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.EnumField;

public class FldType extends EnumField {
    public FldType() {
        super(252);
    }

    public static FldType getInst() {
        return inst(FldType.class);
    }
}

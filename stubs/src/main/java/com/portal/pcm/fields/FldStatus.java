// Stand-in for the outside library's field FldStatus, an enumeration value (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.EnumField;

public class FldStatus extends EnumField {
    public FldStatus() {
        super(277);
    }

    public static FldStatus getInst() {
        return inst(FldStatus.class);
    }
}

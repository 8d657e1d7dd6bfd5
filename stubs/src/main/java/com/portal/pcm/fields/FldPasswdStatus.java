// Stand-in for the outside library's field FldPasswdStatus, an enumeration value (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.EnumField;

public class FldPasswdStatus extends EnumField {
    public FldPasswdStatus() {
        super(234);
    }

    public static FldPasswdStatus getInst() {
        return inst(FldPasswdStatus.class);
    }
}

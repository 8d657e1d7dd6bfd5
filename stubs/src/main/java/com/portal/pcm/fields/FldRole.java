// Stand-in for the outside library's field FldRole, an array (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldRole extends ArrayField {
    public FldRole() {
        super(246);
    }

    public static FldRole getInst() {
        return inst(FldRole.class);
    }
}

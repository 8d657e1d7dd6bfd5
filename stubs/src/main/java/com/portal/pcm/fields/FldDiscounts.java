// Stand-in for the outside library's field FldDiscounts, an array (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldDiscounts extends ArrayField {
    public FldDiscounts() {
        super(215);
    }

    public static FldDiscounts getInst() {
        return inst(FldDiscounts.class);
    }
}

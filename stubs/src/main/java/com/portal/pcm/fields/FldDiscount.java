// Stand-in for the outside library's field FldDiscount, an array (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldDiscount extends ArrayField {
    public FldDiscount() {
        super(214);
    }

    public static FldDiscount getInst() {
        return inst(FldDiscount.class);
    }
}

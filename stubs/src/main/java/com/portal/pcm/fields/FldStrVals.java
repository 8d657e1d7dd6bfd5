// Stand-in for the outside library's field FldStrVals, an array (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldStrVals extends ArrayField {
    public FldStrVals() {
        super(250);
    }

    public static FldStrVals getInst() {
        return inst(FldStrVals.class);
    }
}

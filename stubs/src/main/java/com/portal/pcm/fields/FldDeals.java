// Stand-in for the outside library's field FldDeals, an array (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldDeals extends ArrayField {
    public FldDeals() {
        super(212);
    }

    public static FldDeals getInst() {
        return inst(FldDeals.class);
    }
}

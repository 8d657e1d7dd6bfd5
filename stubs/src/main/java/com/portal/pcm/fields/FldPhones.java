// Stand-in for the outside library's field FldPhones, an array (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldPhones extends ArrayField {
    public FldPhones() {
        super(239);
    }

    public static FldPhones getInst() {
        return inst(FldPhones.class);
    }
}

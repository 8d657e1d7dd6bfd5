// Stand-in for the outside library's field FldCcInfo, an array (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldCcInfo extends ArrayField {
    public FldCcInfo() {
        super(142);
    }

    public static FldCcInfo getInst() {
        return inst(FldCcInfo.class);
    }
}

// Stand-in for the outside library's field FldPayinfo, an array (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldPayinfo extends ArrayField {
    public FldPayinfo() {
        super(235);
    }

    public static FldPayinfo getInst() {
        return inst(FldPayinfo.class);
    }
}

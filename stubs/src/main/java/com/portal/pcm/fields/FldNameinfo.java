// Stand-in for the outside library's field FldNameinfo, an array (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldNameinfo extends ArrayField {
    public FldNameinfo() {
        super(230);
    }

    public static FldNameinfo getInst() {
        return inst(FldNameinfo.class);
    }
}

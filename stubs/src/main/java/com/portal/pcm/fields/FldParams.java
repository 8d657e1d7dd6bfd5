// Stand-in for the outside library's field FldParams, an array (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldParams extends ArrayField {
    public FldParams() {
        super(272);
    }

    public static FldParams getInst() {
        return inst(FldParams.class);
    }
}

// Stand-in for the outside library's field FldArgs, an array (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldArgs extends ArrayField {
    public FldArgs() {
        super(205);
    }

    public static FldArgs getInst() {
        return inst(FldArgs.class);
    }
}

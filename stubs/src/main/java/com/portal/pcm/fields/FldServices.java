// Stand-in for the outside library's field FldServices, an array (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldServices extends ArrayField {
    public FldServices() {
        super(248);
    }

    public static FldServices getInst() {
        return inst(FldServices.class);
    }
}

// Stand-in for the outside library's field FldPermitteds, an array (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldPermitteds extends ArrayField {
    public FldPermitteds() {
        super(237);
    }

    public static FldPermitteds getInst() {
        return inst(FldPermitteds.class);
    }
}

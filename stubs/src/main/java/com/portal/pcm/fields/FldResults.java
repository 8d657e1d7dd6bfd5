// Stand-in for the outside library's field FldResults, an array (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldResults extends ArrayField {
    public FldResults() {
        super(245);
    }

    public static FldResults getInst() {
        return inst(FldResults.class);
    }
}

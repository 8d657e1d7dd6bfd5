// Stand-in for the outside library's field FldCity, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldCity extends StrField {
    public FldCity() {
        super(208);
    }

    public static FldCity getInst() {
        return inst(FldCity.class);
    }
}

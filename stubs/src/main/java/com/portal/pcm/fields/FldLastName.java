// Stand-in for the outside library's field FldLastName, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldLastName extends StrField {
    public FldLastName() {
        super(224);
    }

    public static FldLastName getInst() {
        return inst(FldLastName.class);
    }
}

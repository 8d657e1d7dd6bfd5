// Stand-in for the outside library's field FldName, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldName extends StrField {
    public FldName() {
        super(229);
    }

    public static FldName getInst() {
        return inst(FldName.class);
    }
}

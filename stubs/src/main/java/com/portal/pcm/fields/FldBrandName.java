// Stand-in for the outside library's field FldBrandName, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldBrandName extends StrField {
    public FldBrandName() {
        super(206);
    }

    public static FldBrandName getInst() {
        return inst(FldBrandName.class);
    }
}

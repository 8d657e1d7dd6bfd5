// Stand-in for the outside library's field FldBrandObj, an object id (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public class FldBrandObj extends PoidField {
    public FldBrandObj() {
        super(207);
    }

    public static FldBrandObj getInst() {
        return inst(FldBrandObj.class);
    }
}

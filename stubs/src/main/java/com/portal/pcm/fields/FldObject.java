// Stand-in for the outside library's field FldObject, an object id (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public class FldObject extends PoidField {
    public FldObject() {
        super(231);
    }

    public static FldObject getInst() {
        return inst(FldObject.class);
    }
}

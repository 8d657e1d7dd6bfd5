// Stand-in for the outside library's field FldAccountObj, an object id (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public class FldAccountObj extends PoidField {
    public FldAccountObj() {
        super(201);
    }

    public static FldAccountObj getInst() {
        return inst(FldAccountObj.class);
    }
}

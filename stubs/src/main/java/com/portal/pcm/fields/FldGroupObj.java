// Stand-in for the outside library's field FldGroupObj, an object id (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public class FldGroupObj extends PoidField {
    public FldGroupObj() {
        super(221);
    }

    public static FldGroupObj getInst() {
        return inst(FldGroupObj.class);
    }
}

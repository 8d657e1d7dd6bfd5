// Stand-in for the outside library's field FldProfileObj, an object id (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public class FldProfileObj extends PoidField {
    public FldProfileObj() {
        super(242);
    }

    public static FldProfileObj getInst() {
        return inst(FldProfileObj.class);
    }
}

// Stand-in for the outside library's field FldOfferingObj, an object id (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public class FldOfferingObj extends PoidField {
    public FldOfferingObj() {
        super(232);
    }

    public static FldOfferingObj getInst() {
        return inst(FldOfferingObj.class);
    }
}

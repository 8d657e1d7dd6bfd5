// Stand-in for the outside library's field FldPoid, an object id (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public class FldPoid extends PoidField {
    public FldPoid() {
        super(16);
    }

    public static FldPoid getInst() {
        return inst(FldPoid.class);
    }
}

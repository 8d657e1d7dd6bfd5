// Stand-in for the outside library's field FldPayinfoObj, an object id (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public class FldPayinfoObj extends PoidField {
    public FldPayinfoObj() {
        super(236);
    }

    public static FldPayinfoObj getInst() {
        return inst(FldPayinfoObj.class);
    }
}

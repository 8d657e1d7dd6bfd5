// Stand-in for the outside library's field FldScopeObj, an object id (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public class FldScopeObj extends PoidField {
    public FldScopeObj() {
        super(247);
    }

    public static FldScopeObj getInst() {
        return inst(FldScopeObj.class);
    }
}

// Stand-in for the outside library's field FldAction, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldAction extends StrField {
    public FldAction() {
        super(203);
    }

    public static FldAction getInst() {
        return inst(FldAction.class);
    }
}

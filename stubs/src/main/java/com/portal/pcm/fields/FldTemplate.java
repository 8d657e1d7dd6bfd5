// Stand-in for the outside library's field FldTemplate, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldTemplate extends StrField {
    public FldTemplate() {
        super(251);
    }

    public static FldTemplate getInst() {
        return inst(FldTemplate.class);
    }
}

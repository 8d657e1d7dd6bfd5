// Stand-in for the outside library's field FldMembers, an array (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldMembers extends ArrayField {
    public FldMembers() {
        super(227);
    }

    public static FldMembers getInst() {
        return inst(FldMembers.class);
    }
}

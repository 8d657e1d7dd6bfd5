// Stand-in for the outside library's field FldInheritedInfo, a substructure (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.SubStructField;

public class FldInheritedInfo extends SubStructField {
    public FldInheritedInfo() {
        super(223);
    }

    public static FldInheritedInfo getInst() {
        return inst(FldInheritedInfo.class);
    }
}

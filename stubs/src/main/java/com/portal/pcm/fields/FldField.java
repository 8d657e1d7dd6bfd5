// Stand-in for the outside library's field FldField, an array (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldField extends ArrayField {
    public FldField() {
        super(217);
    }

    public static FldField getInst() {
        return inst(FldField.class);
    }
}

// Stand-in for the outside library's field FldFirstName, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldFirstName extends StrField {
    public FldFirstName() {
        super(219);
    }

    public static FldFirstName getInst() {
        return inst(FldFirstName.class);
    }
}

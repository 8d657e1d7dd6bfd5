// Stand-in for the outside library's field FldProgramName, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldProgramName extends StrField {
    public FldProgramName() {
        super(243);
    }

    public static FldProgramName getInst() {
        return inst(FldProgramName.class);
    }
}

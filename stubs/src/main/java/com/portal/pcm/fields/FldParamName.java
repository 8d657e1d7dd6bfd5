// Stand-in for the outside library's field FldParamName, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldParamName extends StrField {
    public FldParamName() {
        super(273);
    }

    public static FldParamName getInst() {
        return inst(FldParamName.class);
    }
}

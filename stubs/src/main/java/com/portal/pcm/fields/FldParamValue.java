// Stand-in for the outside library's field FldParamValue, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldParamValue extends StrField {
    public FldParamValue() {
        super(274);
    }

    public static FldParamValue getInst() {
        return inst(FldParamValue.class);
    }
}

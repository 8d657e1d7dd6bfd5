// Stand-in for the outside library's field FldHost, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldHost extends StrField {
    public FldHost() {
        super(222);
    }

    public static FldHost getInst() {
        return inst(FldHost.class);
    }
}

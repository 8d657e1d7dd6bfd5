// Stand-in for the outside library's field FldPort, an integer (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public class FldPort extends IntField {
    public FldPort() {
        super(240);
    }

    public static FldPort getInst() {
        return inst(FldPort.class);
    }
}

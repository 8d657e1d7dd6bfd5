// Stand-in for the outside library's field FldFieldNum, an integer (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public class FldFieldNum extends IntField {
    public FldFieldNum() {
        super(218);
    }

    public static FldFieldNum getInst() {
        return inst(FldFieldNum.class);
    }
}

// Stand-in for the outside library's field FldCreatedT, a time stamp (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.TStampField;

public class FldCreatedT extends TStampField {
    public FldCreatedT() {
        super(276);
    }

    public static FldCreatedT getInst() {
        return inst(FldCreatedT.class);
    }
}

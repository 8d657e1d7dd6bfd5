// Stand-in for the outside library's field FldLocale, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldLocale extends StrField {
    public FldLocale() {
        super(225);
    }

    public static FldLocale getInst() {
        return inst(FldLocale.class);
    }
}

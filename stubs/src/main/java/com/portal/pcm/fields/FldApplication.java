// Stand-in for the outside library's field FldApplication, a string (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldApplication extends StrField {
    public FldApplication() {
        super(204);
    }

    public static FldApplication getInst() {
        return inst(FldApplication.class);
    }
}

// Stand-in for the outside library's field FldExchangeRates, an array (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldExchangeRates extends ArrayField {
    public FldExchangeRates() {
        super(270);
    }

    public static FldExchangeRates getInst() {
        return inst(FldExchangeRates.class);
    }
}

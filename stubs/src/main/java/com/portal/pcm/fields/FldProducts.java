// Stand-in for the outside library's field FldProducts, an array (see README, "stubs").
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldProducts extends ArrayField {
    public FldProducts() {
        super(241);
    }

    public static FldProducts getInst() {
        return inst(FldProducts.class);
    }
}

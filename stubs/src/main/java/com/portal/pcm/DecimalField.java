// Stand-in for the outside library's field kind (see README, "stubs"): the value is a decimal number.
package com.portal.pcm;

public abstract class DecimalField extends Field<java.math.BigDecimal> {
    protected DecimalField(int nameID) {
        super(nameID, 14);
    }
}

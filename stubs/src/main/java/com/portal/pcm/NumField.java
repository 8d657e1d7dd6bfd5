// Stand-in for the outside library's field kind (see README, "stubs"): the value is a floating point number.
package com.portal.pcm;

public abstract class NumField extends Field<Double> {
    protected NumField(int nameID) {
        super(nameID, 4);
    }
}

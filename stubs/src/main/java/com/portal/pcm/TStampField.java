// Stand-in for the outside library's field kind (see README, "stubs"): the value is a time stamp.
package com.portal.pcm;

public abstract class TStampField extends Field<java.util.Date> {
    protected TStampField(int nameID) {
        super(nameID, 8);
    }
}

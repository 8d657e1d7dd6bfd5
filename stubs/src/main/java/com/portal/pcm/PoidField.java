// Stand-in for the outside library's field kind (see README, "stubs"): the value is an object id.
package com.portal.pcm;

public abstract class PoidField extends Field<Poid> {
    protected PoidField(int nameID) {
        super(nameID, 7);
    }
}

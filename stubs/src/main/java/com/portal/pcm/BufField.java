// Stand-in for the outside library's field kind (see README, "stubs"): the value is a buffer.
package com.portal.pcm;

public abstract class BufField extends Field<Buffer> {
    protected BufField(int nameID) {
        super(nameID, 6);
    }
}

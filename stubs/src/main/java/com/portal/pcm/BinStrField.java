// Stand-in for the outside library's field kind (see README, "stubs"): the value is a binary string.
package com.portal.pcm;

public abstract class BinStrField extends Field<byte[]> {
    protected BinStrField(int nameID) {
        super(nameID, 12);
    }
}

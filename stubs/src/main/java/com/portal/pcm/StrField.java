// Stand-in for the outside library's field kind (see README, "stubs"): the value is a string.
package com.portal.pcm;

public abstract class StrField extends Field<String> {
    protected StrField(int nameID) {
        super(nameID, 5);
    }
}

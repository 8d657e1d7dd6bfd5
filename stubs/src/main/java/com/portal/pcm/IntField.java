// Stand-in for the outside library's field kind (see README, "stubs"): the value is an integer.
package com.portal.pcm;

public abstract class IntField extends Field<Integer> {
    protected IntField(int nameID) {
        super(nameID, 1);
    }
}

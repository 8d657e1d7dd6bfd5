// Stand-in for the outside library's field kind (see README, "stubs"): the value is an enumeration value.
package com.portal.pcm;

public abstract class EnumField extends Field<Integer> {
    protected EnumField(int nameID) {
        super(nameID, 3);
    }
}

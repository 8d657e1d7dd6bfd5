// Stand-in for the outside library's field kind (see README, "stubs"): the value is an array of FLists by element id.
package com.portal.pcm;

public abstract class ArrayField extends Field<SparseArray> {
    protected ArrayField(int nameID) {
        super(nameID, 9);
    }
}

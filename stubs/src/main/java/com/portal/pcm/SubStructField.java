// Stand-in for the outside library's field kind (see README, "stubs"): the value is a substructure.
package com.portal.pcm;

public abstract class SubStructField extends Field<FList> {
    protected SubStructField(int nameID) {
        super(nameID, 10);
    }
}

package com.portal.bas;

import java.io.Serializable;

public abstract class PFieldSpecification implements Serializable {

    /**
     * Constant used to indicate that the element is not specified
     * and any element that matches this spec may be used.
     */
    public static final int ELEM_ANY = -1;

    /**
     * Constant used to indicate that the element is not specified
     * but all the elements that match this spec should be used.
     */
    public static final int ELEM_ALL = -2;

    /**
     * Package-private constructor, so only classes in com.portal.bas can extend this.
     */
    PFieldSpecification() {}

}

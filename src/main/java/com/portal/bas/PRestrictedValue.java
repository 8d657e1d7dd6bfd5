package com.portal.bas;

import java.io.Serializable;

/**
 * Defines a restricted value for use on the client side.
 */
public class PRestrictedValue implements Serializable {

    /**
     * Creates a <code>PRestrictedValue</code> object with the specified value
     * and
     * {@link PRestriction}. This class is used only in the client and
     * encapsulates a value with its associated
     * {@link PRestriction}.
     *
     * @param value The unprotected value.
     * @param res The
     * {@link PRestriction} to be associated with this value.
     */
    public PRestrictedValue(Object value, PRestriction res){

	// Both are stored as given; either may be null, and the getters return them unchanged.
	mValue = value;
	mRes = res;
    }

    /**
     * Returns the unprotected value.
     */
    public Object getValue(){

	return mValue;
    }

    /**
     * Returns the
     * {@link PRestriction} associated with the value.
     */
    public PRestriction getRestriction(){

	return mRes;
    }

    private Object	mValue;
    private PRestriction mRes;
}

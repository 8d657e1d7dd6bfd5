package com.portal.bas;

import java.awt.AWTEvent;

/**
 * the selection event thrown by the PIASelector component
 * It can either have  a collection of PModelHandles or a single
 * PModelHandle in it in case of single selection for efficiency.
 */
public class PIASelectionEvent extends AWTEvent {
    /**
     * May be null or empty through the array constructor. getSingleSelection allows both;
     * isSingleSelection needs a non-null array.
     */
    private PModelHandle[] mVals;

    public PIASelectionEvent(Object src, PModelHandle[] vals) {
        super(src, 2002);
        mVals = vals;
    }

    /**
     * use this ctor for single selections.
     */
    public PIASelectionEvent(Object src, PModelHandle val) {
        super(src, 2002);
        // A null handle still gives a one-element array, so isSingleSelection returns true.
        mVals = new PModelHandle[1];
        mVals[0] = val;
    }

    /**
     * test whether or not the selection contains a single or multiple
     * handles
     */
    public boolean isSingleSelection() {
        return mVals.length == 1;
    }

    /**
     * return the first selected handle, or null if nothing is selected
     */
    public PModelHandle getSingleSelection() {
        if (mVals == null || mVals.length == 0)
            return null;
        else
            return mVals[0];
    }

    /**
     * return the selection
     */
    public PModelHandle[] getSelection() {
        return mVals;
    }
}

package com.portal.bas;

/**
 * Clients such as the Account Tool need to build and set permissions for
 * accounts and logons. The Base Model tier needs to translate the
 * GUI Tier defined permissions into
 * PCM OP_PERM calls. This class
 * defines an object that can retain information about its changed state
 * so when calling to the server, it knows whether to
 * set, delete, or change the permission object.
 */
public class PSettableRestriction extends PRestriction {

    /**
     * The three state flags are independent and change only through their setters. None of the
     * setters below mark the restriction as changed, so callers must call setChanged themselves.
     */
    private boolean mChanged=false;	/*changed from default*/
    private boolean mDeleted=false;	/*deleted*/
    private boolean mAdded=false; /*added*/
    /**
     * Starts at -1, but every constructor assigns the caller's index.
     */
    private int mIndex=-1;

    /** @clientonly PGuiAcctRest(18,1,2) **/
    /** Used only for Account restrictions */
    public PSettableRestriction(int index,
                             int view,
                             int change){

	super(view,change);
	mIndex=index;
    }

    /** @clientonly PGuiAcctRest(18,1,2,Mask) **/
    /** Used only for Account restrictions */
    public PSettableRestriction(int index,
                             int view,
                             int change,
                             Object[] vals){

	super(view,change,vals);
	mIndex=index;
    }

    /** @clientonly PGuiAcctRest(18,1,2,Mask) **/
    /** Used only for Account restrictions */
    public PSettableRestriction(int index, int view, int change,
			     String mask, Number low, Number high){
	super(view,change, mask, low, high);
	mIndex=index;
    }


    /**
     * The iubSetAcctRest call always makes a deep clone of everything that is
     * in the PGuiRestrictionList when only the elements that have changed
     * need to be sent into the call one must figure out which ones
     * have actually changed.
     * @clientonly
     */
    public boolean hasBeenChanged(){
	return mChanged;
    }

    /** @clientonly */
    public boolean  hasBeenDeleted(){
	return mDeleted;
    }

    /** @clientonly client side*/
    public boolean hasBeenAdded(){
	return mAdded;
    }

    /** @clientonly */
    public void setChanged(boolean val){
	mChanged=val;
    }

    /** @clientonly */
    public void setDeleted(boolean val){
	mDeleted=val;
    }
    /** @clientonly */
    public void setAdded(boolean val){
	mAdded=val;
    }

    /** @clientonly */
    public int getIndex(){
	return mIndex;
    }

    /** @clientonly */
    public void setViewMask(String mask){
	mMask = mask;
    }

    /** @clientonly */
    public void setViewRestriction(int res){
	// Any int is stored; nothing checks it against the VIEWABLE_ constants.
	mViewRes = res;
    }

    /** @clientonly */
    public void setChangeRestriction(int res){
	// Any int is stored; nothing checks it against the CHANGABLE_ constants.
	mChangeRes = res;
    }

    /** @clientonly */
    public void setRangeMinimum(Number min){
	// Minimum and maximum are stored separately; nothing checks that the minimum is not above the
	// maximum.
	mLow = min;
    }

    /** @clientonly */
    public void setRangeMaximum(Number max){
	mHigh = max;
    }

}

package com.portal.bas;

import java.awt.AWTEvent;

/**
 * This event occurs as a result of some activity that requires all components
 * to collect their data on say, search for a record. Listeners should, on
 * receipt of this event, set the appropriate values into the model handle
 * specified.  As a courtesy, you should always call setInvalidComponent(this)
 * and return immediate if you detect an error, to help keep the error logic
 * simple.  However, if no errors have been set, processing will continue, so
 * you must set the component if you need to only return part of the model.
 */
public class PCollectDataEvent extends java.awt.AWTEvent
{
  /**
   * Reason is unknown or none of the following.
   */
  public static final int FOR_UNKNOWN   = 0;

	/**
	 * Reason is that the storage container, a model handle has been created and 
	 * the values are required for the purposes of searching for an object
	 * within a container.
	 */
	public static final int FOR_SEARCHING = 1;  
	
	/**
	 * Reason is data is being collected for storing, after the creation of  
	 * a new model handle.
	 */
  public static final int FOR_STORING   = 2;
	
	/**
	 * Reason is to just validate any set data. This would occur when modifying a
	 * piece of infranet data (or creating). 
	 */
  public static final int FOR_VALIDATION= 3;

	/**
	 * Reason is to collect the data for something other than search, store, or 
	 * validate.  This could be any other action.  Technically, anything that
	 * is not SEARCH, STORE or VALIDATE, must be other.  
	 */
  public static final int FOR_OTHER     = 4;

	/**
	 * Reason is to collect the data because my framework has a dirty component.
	 * By specifying a different reason, the component knows to only collect 
	 * if dirty and can do so with very
	 * little javabeans overhead.
	 */
  public static final int FOR_DIRTY     = 5;

	/** 
	 * Creates a new event object.  Returned with the setInvalidComponent set
	 * to null for convenience.
	 */
  public PCollectDataEvent(Object source, int why, PModelHandle model) {
    // RESERVED_ID_MAX + 1 is the first id above AWT's reserved range, so this event id does not
    // clash with AWT's own.
    super(source, AWTEvent.RESERVED_ID_MAX + 1);
		mModel = model;
		mWhy = why;
		// Components are not forced to respond unless the four-argument constructor asks for it.
		mForce = false;
    mInvalid = null;
  }

  /** @see PCollectDataEvent(Object source, int why, PModelHandle model) */
  public PCollectDataEvent(Object source, int why, boolean forceCollectAll, PModelHandle model) {
    this(source, why, model);
    // Set after delegating, because the delegated constructor resets it to false.
    mForce = forceCollectAll;
  }

	/**
	 * Returns the model into which you place your data.
	 */
  public PModelHandle getModel() {
    return mModel;
  }

	/**
	 * Returns the reason you are collecting data.
	 */
	public int getReason() {
		return mWhy;
	}

  /**
   * A collector calls this to indicate that there's 
   * a component needing fixing. This will override any 
   * automatic collection on identified components.
   */
  public void setInvalidComponent(Object comp) {
    // A non-null value marks an error. A later call overwrites an earlier one, so only the last
    // component is kept.
    mInvalid = comp;
  }

  /**
   * Any object setting this must return immediately. The source object 
   * receiving is responsible for letting the user know there is a problem.
   */
  public Object getInvalidComponent() {
    return mInvalid;
  }

  /**
   * For certain actions the caller may want to get the data. You may
   * just want to bag out of a search, unless strictly required to respond
   */ 
  public boolean forceResponse() {
    return mForce;
  }

  /**
   * Whether every component is required to respond.
   */
  private boolean mForce;
  
	/**
	 * The model into which the data is collected.
	 */
	private PModelHandle mModel;

	/**
	 * The reason for collecting the data.
	 */
	private int mWhy;

  /**
   * A component can be identified for fixing.
   */
  private Object mInvalid;
}

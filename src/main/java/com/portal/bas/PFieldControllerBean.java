package com.portal.bas;

import com.portal.common.BEIDManager;
import com.portal.common.CurrencyRateException;
import com.portal.pcm.DefaultLog;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Date;

/**
 * abstract class to hold common methods/properties for components that
 * are components that display a model assigned to them through the view
 */
public abstract class PFieldControllerBean extends PControllerImpl
                                           implements PFieldBean {

    /**
     * String description of the source data.
     */
    private String mFieldDesc;

    /**
     * String description of the display data.
     */
    private String mFieldDisp;

    /**
     * String desribing how to format the data into a String.
     */
    private String mFieldForm;

    /**
     * String which identifies the name of the class for which
     * to search for an asociated view. Set to null if no search
     * is needed to find the view.
     */
    private String mAssocClass;

    /**
     * Storage for spec for resolving source data.
     */
    private PDataFieldSpecification mModelFieldSpec;
    /**
     * Storage for spec for resolving display data.
     */
    private PFieldSpecification mDisplayFieldSpec;

    /**
     * the field associated with this view component.
     * at this level it is an ganerica Object because
     * the Field may not have been selected at the time
     * the component is set up and it doesn't hurt to not
     * enforce this.
     */
    private Object mField; 

    /**
     *  default ctor
     *
     * @exception RemoteException if an error is detected
     */
    public PFieldControllerBean() throws RemoteException {}

    /**
     * Set the source field description. Currently only simple
     * fields can be used as source data.
     */
    public void setModelFieldDescription(String fieldDesc)
                                throws RemoteException {
        // The factory throws NullPointerException for a null description; it is not wrapped in
        // RemoteException.
        mFieldDesc = fieldDesc;
        try {
            mModelFieldSpec = (PDataFieldSpecification)
                PFieldSpecFactory.createSpec(fieldDesc);
        }
        catch(PBadFieldDescriptionException e) {
            if(DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            throw new RemoteException("error.baddesc", e);
        }
        /* Report this change as modified, this will cause
         * any clients to redraw themselves */
        this.update(1, "modelFieldDescription");
    }

    /**
     * Get the source field description. Currently only simple
     * fields can be used as source data.
     */
    public String getModelFieldDescription()
                                throws RemoteException {
        return mFieldDesc;
    }

    /**
     * Display field description. If it is the same as the model
     * field description, the source data will be used as the display.
     */
    public void setDisplayFieldDescription(String fieldDisp)
                                throws RemoteException {
        mFieldDisp = fieldDisp;
        try {
            // Unlike the model field, the display field may hold a comma-separated list, which
            // yields a PCompoundFieldSpec.
            mDisplayFieldSpec = PFieldSpecFactory.createSpec(fieldDisp);
        }
        catch(PBadFieldDescriptionException e) {
            if(DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            throw new RemoteException("error.baddesc", e);
        }
        /* Report this change as modified, this will cause
         * any clients to redraw themselves */
        this.update(1, "displayFieldDescription");
    }

    /**
     * Get the diaplay field description.
     */
    public String getDisplayFieldDescription()
                                throws RemoteException {
        return mFieldDisp;
    }

    /**
     * destroy any PFieldSpecifications embedded in this object.
     */
    public void releaseSpecifications() throws RemoteException {
        // The display spec is released first. Only data and compound specs have a destructor, so
        // any other subclass is left untouched. The references stay set after this call.
        if(mDisplayFieldSpec != null) {
            /* It is not safe to simply null out the reference here.  The
   	     * specification now has native memory */
            if(mDisplayFieldSpec instanceof PDataFieldSpecification) {
                ((PDataFieldSpecification)mDisplayFieldSpec).destructor();
            }
            else if(mDisplayFieldSpec instanceof PCompoundFieldSpec) {
                ((PCompoundFieldSpec)mDisplayFieldSpec).destructor();
            }
        }

        // The model spec only ever holds a PDataFieldSpecification, as set in
        // setModelFieldDescription.
        if(mModelFieldSpec != null) {
            /* It is not safe to simply null out the reference here.  The
   	     * specification now has native memory */
            if(mModelFieldSpec instanceof PDataFieldSpecification) {
                ((PDataFieldSpecification)mModelFieldSpec).destructor();
            }
        }
    }

    /**
     * Set the name of the associated class. This causes each GUI component
     * to attempt to find a parent view which matches this class name.
     * <br><code>null</code> indicates no search.
     *
     * @param name name of the class for which to search
     */
    public void setAssociatedClass(String name) throws RemoteException {
        // Null means no search for a parent view. Listeners are notified either way.
        mAssocClass = name;
        update(1, "associatedClass");
    }

    /**
     * Get the name of the associated class.
     *
     * @return name of the class for which to search
     */
    public String getAssociatedClass() throws RemoteException {
        return mAssocClass;
    }

    /**
     * set the field for this view element
     */
    public void setField(Object value) throws RemoteException {
	// Stored without a type check. Only a BigDecimal field can be converted by
	// togglePrimaryToSecondary.
	mField = value;
    }

    /**
     * get the associated field
     * returns null if no field has been set
     */
    public Object getField() throws RemoteException {
	return mField;
    }

    /**
     * convert the associated field from the primary currency
     * to the secondary currency.
     *
     * only single values can be handled
     */
    public Object togglePrimaryToSecondary(int prim, int sec)
	throws RemoteException {
      
	Object result = null;
  
	// Any other field type, including null, gives a null result without touching the connection.
	if(mField instanceof BigDecimal) {
	  
	    PCachedContext conn = getAppController().getConnection();
	    BEIDManager mgr = BEIDManager.getInstance(conn);
	    BigDecimal converted = null;
	    
	    try {
		// The rate is taken for the current time. mField itself is not changed; the converted
		// amount is only returned.
		converted = 
		  mgr.convertCurrency(prim, sec, new Date(), 
				      (BigDecimal)mField);
	    } catch(CurrencyRateException cre) {
		// A missing rate is logged and yields null rather than an exception.
		if(DefaultLog.doLog(2))
		  DefaultLog.log(this, 2, cre);
	    }

	    result = converted;
	} 

	return result;
    }  
  
    /**
     * revert back from a secondary currency
     */
    public void revertToPrimary(int primary) throws RemoteException {
        
    }

    /**
     * Return the spec for the source field.
     */
    protected PDataFieldSpecification getFieldSpec() {
        return mModelFieldSpec;
    }

    /**
     * Return the spec for the display field
     */
    protected PFieldSpecification getDisplaySpec() {
        return mDisplayFieldSpec;
    }

}

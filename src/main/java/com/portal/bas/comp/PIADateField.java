/*
 * A date-selector bean that joins the application's field framework. It hands registration,
 * controller access, descriptions, help IDs and format to a PFieldDelegate, and required, error,
 * dirty and default state to a PComponentAttributeImpl. At design time the two descriptions and
 * the format are kept in local fields instead of on the controller. getDate returns the selected
 * date with its time moved to the billing cycle offset hour; setDate also keeps a copy of the date
 * as passed, which getDate(ORIGINAL) returns. Change and document listeners drive dirty and error
 * tracking, and collectData writes the date into the model.
 */
package com.portal.bas.comp;

import com.portal.bas.PAppFieldComponent;
import com.portal.bas.PClientContext;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PCollectDataListener;
import com.portal.bas.PComponentAttribute;
import com.portal.bas.PComponentAttributeImpl;
import com.portal.bas.PFieldBean;
import com.portal.bas.PFieldDelegate;
import com.portal.bas.PLightComponent;
import com.portal.bas.PModelHandle;
import com.portal.bas.PViewDataChangeEvent;
import com.portal.common.BusParamException;
import com.portal.common.BusinessParams;
import com.portal.pfc.ui.datetime.DateSelector;
import com.portal.pfc.util.DateUtility;

import java.beans.Beans;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <H5>Description</H5>
 * The <code>PIADateField</code> class is a simple view component for a date. The date
 * returned has its time set to the billing cycle offset.
 * The data in this component is not to be treated as an array. Only a single data item
 * is supported.
 */
public class PIADateField extends DateSelector implements PAppFieldComponent, PComponentAttribute, ChangeListener, PCollectDataListener, PLightComponent, Serializable {

	/**
	 * Selectors for getDate(int). ORIGINAL is 0 and CLIENT_MIDNIGHT is 1, and any value other than
	 * 0 behaves like getDate().
	 */
	public static final int ORIGINAL = 0;
	public static final int CLIENT_MIDNIGHT = ORIGINAL + 1;

    public PIADateField() {
    	this(true);
    }
    
    public PIADateField(boolean showDate) {
    	super(showDate);
    	// A RemoteException here is swallowed, leaving the delegates that were already assigned.
    	try {
    		mImpl = new PFieldDelegate(this);
    		mAttribImpl = new PComponentAttributeImpl(this);
    		mImpl.register();
    	} catch (RemoteException e) {}
    }

    public void unregister() throws RemoteException {
    	mImpl.unregister();
    	mAttribImpl = null;
    }

    public Date getDate() throws IllegalArgumentException {
    	Date d = super.getDate();

		try {
			// The offset is read from the business parameters on every call.
			BusinessParams bp = BusinessParams.getInstance(PClientContext.getServices().getContext());
			int m_billingOffset = bp.getInt("billing","billing_cycle_offset");
	
			// Null dates and dates at or before the epoch come back untouched. Otherwise, with an
			// offset of 2, the selected day is returned at 02:00:00 local time, and milliseconds
			// are left as they were.
			if(d != null && d.getTime() > 0) {
				// Set the time of day to the billing cycle offset
				d.setHours(m_billingOffset);
				d.setMinutes(0);
				d.setSeconds(0);
			}
		} catch (BusParamException e) {
				// On a parameter failure the date is returned with its time unchanged.
				e.printStackTrace();
		}

		return d; 
    }
    
    /**
     * getDate(int) for custom date return.
     * 
     * @param type ORIGINAL for the date as last set, anything else for getDate()
     * @return the selected date
     * @throws IllegalArgumentException
     */
    public Date getDate(int type) throws IllegalArgumentException {
    	switch (type) {
    	case ORIGINAL:
    		// A clone of the last non-null date given to setDate, without the offset applied. It
    		// is null until such a date is set.
    		return mOriginalDate;
    	case CLIENT_MIDNIGHT:
    	default:
    		return getDate();
    	}
    }

    public void setModelHandle(PModelHandle data) throws RemoteException {
    	// Light components have no controller model, so the handle is ignored.
    	if (isLight()) return;
    	
    	try {
    		// A veto skips setting the model and the matching property change. viewDataChange
    		// still runs afterwards.
    		fireVetoableChange("modelHandle", null, data);
    		mImpl.getController().setModel(data);
    		firePropertyChange("modelHandle", null, data);
    	} catch (PropertyVetoException e) {}
    	
    	viewDataChange(null);
    }

    public PModelHandle getModelHandle() throws RemoteException {
        if (isLight()) return null;
        return mImpl.getController().getModel();
    }

    public boolean isLight() throws RemoteException {
    	return mImpl.isLight();
    }

	public String getControllerClassName() throws RemoteException {
		return "com.portal.bas.comp.PIAFieldBean";
    }

	public Vector getTools() {
    	return mImpl.getTools();
    }

    public void setResourceName(String name) {
    	mImpl.setResourceName(name);
    }

    public String getResourceName() {
    	return mImpl.getResourceName();
    }

    public Remote getRemoteComponent() {
    	return mImpl.getRemoteComponent();
    }


    /** 
     * Implement PAppFieldComponent 
     */
    public void setModelFieldDescription(String fieldDesc) throws RemoteException {
    	// The event goes out before the value is stored, with null as the old value. At design
    	// time the value is stored locally; otherwise it goes to the controller as a PFieldBean.
    	firePropertyChange("modelFieldDescription", null, fieldDesc);
        if (Beans.isDesignTime()) {
        	modFD = fieldDesc;
        } else {
        	((PFieldBean)mImpl.getController()).setModelFieldDescription(fieldDesc);
        }
    }

    /** 
     * Implement PAppFieldComponent 
     */
     public String getModelFieldDescription() throws RemoteException {
        if (Beans.isDesignTime()) {
        	return modFD;
        } else {
        	return ((PFieldBean)mImpl.getController()).getModelFieldDescription();
        }
    }

    /** 
     * Implement PAppFieldComponent 
     */
     public void setDisplayFieldDescription(String fieldDisp) throws RemoteException {
    	firePropertyChange("displayFieldDescription", null, fieldDisp);
        if (Beans.isDesignTime()) {
        	dispFD = fieldDisp;
        } else {
        	((PFieldBean)mImpl.getController()).setDisplayFieldDescription(fieldDisp);
        }
    }

     /** 
     * Implement PAppFieldComponent 
      */
    public String getDisplayFieldDescription() throws RemoteException {
	        if (Beans.isDesignTime()) {
	        	return dispFD;
	        } else {
	        	return ((PFieldBean)mImpl.getController()).getDisplayFieldDescription();
        }
    }

    /** 
     * Implement PAppFieldComponent 
     */
    public void setDisplayFieldFormat(String fieldForm) throws RemoteException {
    	// Unlike the two descriptions, the format fires no property change.
    	if (Beans.isDesignTime()) {
    		formatVal = fieldForm;
    	} else {
    		mImpl.setDisplayFieldFormat(fieldForm);
    	}
    }

    /** 
     * Implement PAppFieldComponent 
     */
    public String getDisplayFieldFormat() throws RemoteException {
    	if (Beans.isDesignTime()) {
    		return formatVal;
    	} else {
    		return mImpl.getDisplayFieldFormat();
    	}
    }

    public void setAssociatedClass(String name) throws RemoteException {
        // There is no design-time branch here, so this always goes to the controller.
        firePropertyChange("associatedClass", null, name);
        ((PFieldBean)mImpl.getController()).setAssociatedClass(name);
    }
    public String getAssociatedClass() throws RemoteException {
        return ((PFieldBean)mImpl.getController()).getAssociatedClass();
    }

    
    public void setField(Object field) throws RemoteException {
		setLightData(field);
	}
    public Object getField() throws RemoteException {
		return getLightData();
	}
	
    public void setLightData(Object field) {
		// Non-Date values throw ClassCastException, and null is passed on to setDate.
		setDate((Date)field);
		revalidate();
	}

    public Object getLightData() {
		// Returns the offset-adjusted date, not the original.
		return getDate();
	}

    public String getDataDescriptor() {
		 try {
			// Gives null when the description cannot be read.
			return getDisplayFieldDescription();
		} catch (RemoteException e) {
			return null;
		}
	}
    
    /** 
     * Implement PAppFieldComponent 
     */
    public void setHelpID(String id) {
    	mImpl.setHelpID(id);
    }

    /** 
     * Implement PAppFieldComponent 
     */
    public String getHelpID() {
    	return mImpl.getHelpID();
    }


    // component attributes interface methods
     /**
      * Reset the component to its default value.
      */
     public void resetToDefault() {
		Date d = (Date)mAttribImpl.getDefault();
		// The date is restored only when a default exists. The attribute delegate then resets its
		// own state.
		if (d != null) {
			setDate(d);
		}
     	mAttribImpl.resetToDefault();
     }

    /**
     * Clear the component and set it to the current date.
     */
    public void clear() {
		mAttribImpl.clear();
		// setDate also makes this date the new default and marks the field clean.
		setDate(new Date());
     }

    /**
     * Determine if the field is required
     */
    public boolean isRequired() {
		return mAttribImpl.isRequired();
     }

    /**
     * Set whether the field is required
     */
    public void setRequired(boolean b) {
		mAttribImpl.setRequired(b);
    }

    /**
     * Determine if the component is current in an error state
     */
    public boolean isError() {
		return mAttribImpl.isError();
    }

    /**
     * Set error condition
     */
     public void setError(boolean b) {
		mAttribImpl.setError(b);
		// While input tracking is off, raising an error attaches the tracking listeners, so the
		// next edit reaches stateChanged and clears the error. Clearing the error detaches them
		// again.
		if (!isInputTracking()) {
			if (b) {
				super.addChangeListener(this);
				if (dirtyListener == null)
					dirtyListener = new PDirtyHandlerDate(this, dateTF, mAttribImpl);
				// Removing before adding keeps the document listener from being registered twice.
				dateTF.getDocument().removeDocumentListener(dirtyListener);
				dateTF.getDocument().addDocumentListener(dirtyListener);
			} else {
				super.removeChangeListener(this);
				dateTF.getDocument().removeDocumentListener(dirtyListener);
			}
		}
     }

     /**
      * Turn input tracking on or off
      */
     public void setInputTracking(boolean b) {
		boolean old = isInputTracking();

		// Listeners are attached and the current date captured as the default only when tracking
		// goes from off to on. Turning it on again while already on changes nothing but the flag.
		if (!old && b) {	// toggled on
			super.addChangeListener(this);
			if (dirtyListener == null)
				dirtyListener = new PDirtyHandlerDate(this, dateTF, mAttribImpl);
			dateTF.getDocument().removeDocumentListener(dirtyListener);
			dateTF.getDocument().addDocumentListener(dirtyListener);
			setDefault();
		} else if (!b) {
			super.removeChangeListener(this);
			dateTF.getDocument().removeDocumentListener(dirtyListener);
		}
		// The flag is set last, so setDefault above runs while tracking still reads as off.
		mAttribImpl.setInputTracking(b);
    }

    public boolean isInputTracking() {
		return mAttribImpl.isInputTracking();
    }

    public void setClean() {
		mAttribImpl.setClean();
    }

    public boolean isDirty() {
		return mAttribImpl.isDirty();
    }

    public void setDefault() {
    	// The default is the offset-adjusted date, and this throws if the text cannot be parsed.
    	mAttribImpl.setDefault(getDate());
    }

    public boolean isCurrencyDisplay() {
    	return false;
	}
    
    public void setCurrencyDisplay(boolean b) {
	}
    
    public Object togglePrimaryToSecondary(int pri, int sec) throws RemoteException {
        return null;
	}
    
    public void revertToPrimary(int primary) throws RemoteException {
	}
    
    public void setDate(Date date) {
    	// The clone keeps later changes to the caller's Date out of mOriginalDate.
    	if (date != null)
			mOriginalDate = (Date)date.clone();
		super.setDate(date);
		// Every programmatic set becomes the new default, and setClean runs last, so the call
		// always ends clean. Only later edits can make the field dirty.
		mAttribImpl.setDefault(date);
		mAttribImpl.setClean();
	}


    public void viewDataChange(PViewDataChangeEvent event) throws RemoteException {
     }

     /**
      * PCollectDataListener interface
      * 
      */
     public void collectData(PCollectDataEvent event) {	
     	try {
	 		// A field with no model description contributes nothing.
	 		if (getModelFieldDescription() == null)
	 			return;

	 		PModelHandle model = event.getModel();
	 		Object val = getDate();

	 		// A forced collect writes even a null date, but only while the field is editable,
	 		// visible and enabled. Without force, a field failing any of those checks is skipped.
	 		if (event.forceResponse() && isEditable() && isVisible() && isEnabled()) {
	 			PClientContext.getServices().setModelField(model, getModelFieldDescription(), val);
	 			return;
	 		} else if (!isEditable() || !isVisible() || !isEnabled())
	 			return;

	 		// Without force, the date is written when tracking is off or the field is dirty, and
	 		// only if it is not null.
	 		if (!isInputTracking() || isDirty()) {
		 		// only set if not null
		 		if (val != null)
		 			PClientContext.getServices().setModelField(model, getModelFieldDescription(), val);
	 		}
 		} catch (IllegalArgumentException ie) {
 			// An unparseable date from getDate marks this component invalid in the collect event.
 			event.setInvalidComponent(this);
 		} catch (RemoteException re) {
 			re.printStackTrace();
 			event.setInvalidComponent(this);
		}
     }
         
    /**
     * ChangeListener interface 
     *
     * Used in interface for tracking dirty
     */
    public void stateChanged(ChangeEvent e) {
		// When tracking is off, this listener was attached only to clear an error, so it removes
		// itself after the first change.
		if (!isInputTracking())
			super.removeChangeListener(this);

		if (isError())
			setError(false);

		// The field is clean when the date matches the default and dirty otherwise.
		if (equalToDefault())
			setClean();
		else
			mAttribImpl.setDirty();
    }

    /**
     * Compares only the day, month and year of the current date with the default.
     */
    protected boolean equalToDefault() {
    	Date d = null;
    	normalizeYear = false;
    	boolean garbage = false;

    	try {
    		// Unparseable text sets garbage, so the field never counts as equal, even when no
    		// default is set.
    		d = getDate();
    	} catch (IllegalArgumentException iea) {
    		d = null;
    		garbage = true;
    	}

    	Date def = (Date) mAttribImpl.getDefault();
    	boolean equal = false;

		// Only day, month and year are compared, so two values on the same day that differ only in
		// hour count as equal. Both null counts as equal only when the text parsed.
		if (def != null && d != null) {
			int setDay = DateUtility.getDate(d);
			int setMonth = DateUtility.getMonth(d);
			int setYear = DateUtility.getYear(d);
			int defDay = DateUtility.getDate(def);
			int defMonth = DateUtility.getMonth(def);
			int defYear = DateUtility.getYear(def);
			// Only compare day/month/year fields
			if (setDay == defDay && setMonth == defMonth && setYear == defYear)
				equal = true;
			else
				equal = false;
		} else if (def == null && d == null && !garbage)
			equal = true;
		else
			equal = false;

		return equal;
	}

    
	public void setTextEditable(boolean b) {
		// Affects only the text field, not the selector's other controls.
		dateTF.setEditable(b);
	}

	/**
	 * Both delegates are transient and are not serialised with the bean.
	 */
	private transient PFieldDelegate mImpl;
	private transient PComponentAttributeImpl mAttribImpl;
	/**
	 * Design-time stores used in place of the controller while Beans.isDesignTime() is true.
	 */
	private String modFD = "";
	private String dispFD = "";
	private String formatVal = DEFAULT_FORMAT;
	private static final String DEFAULT_FORMAT = "{0}";
	/**
	 * Created on first need and shared by setError and setInputTracking, so both attach and detach
	 * the same instance.
	 */
	private PDirtyHandlerDate dirtyListener = null;
	private Date mOriginalDate = null;
}

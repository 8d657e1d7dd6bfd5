/*
 * A read-only label that shows a field value formatted through a PFieldDelegate and its
 * controller, with the same model, resource and attribute delegation as the editable fields.
 * setField, setValue and setLightData all pass the value to the controller and keep it in mValue.
 * getField, getLightData and collectData return that stored value, and collectData writes it to
 * the model only when data collection has been turned on. Currency support swaps the display
 * format and formatter, and keeps the primary value in mPrimaryData while a converted secondary
 * value is shown. A formatting error falls back to the plain "{0}" format for that one value.
 */
package com.portal.bas.comp;

import com.portal.bas.PAppFieldComponent;
import com.portal.bas.PClientContext;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PCollectDataListener;
import com.portal.bas.PComponentAttribute;
import com.portal.bas.PComponentAttributeImpl;
import com.portal.bas.PFieldBean;
import com.portal.bas.PFieldControllerBean;
import com.portal.bas.PFieldDelegate;
import com.portal.bas.PInfranetMessageFormat;
import com.portal.bas.PLightComponent;
import com.portal.bas.PModelHandle;
import com.portal.bas.PViewDataChangeEvent;
import com.portal.common.PCurrencyFormatter;

import java.awt.Dimension;
import java.awt.Insets;
import java.beans.PropertyVetoException;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JLabel;

public class PIAReadOnlyField extends JLabel 
	implements 				PCollectDataListener
							, PAppFieldComponent
							, PLightComponent
							, PComponentAttribute
							, java.io.Serializable
{
	/**
	 * Last value set, unformatted or converted but never the label text; this is what is returned
	 * and collected.
	 */
	private Object mValue;
	protected Object mPrimaryData;
	protected int mPrimaryCur;
	protected int mSecondaryCur;
	/**
	 * True while a converted secondary-currency value is displayed; setLightData converts input
	 * only then.
	 */
	private boolean displayingSecondaryCurrency;

	private transient PFieldDelegate				mImpl;
	private transient PComponentAttributeImpl	mAttribImpl;

	public PIAReadOnlyField()
	{	super();		//Let JLabel handle its own stuff first
		// A RemoteException during setup is ignored without logging, leaving whichever helpers
		// were already created.
		try
		{	mImpl = new PFieldDelegate(this);			//Whatever communication we need to talk to model/view
			mAttribImpl = new PComponentAttributeImpl(this);
			mImpl.register();
			displayingSecondaryCurrency = false;
		}
		catch (java.rmi.RemoteException e)
		{//TODO: handle errors	
		}
	}

	//
	// Extra bottom inset leaves room for a blank line under the text;
	// the preferred size includes it.
	//
	public Insets getInsets()
	{
		// Returns fixed insets of 2 pixels at the bottom only, in place of any border's insets.
		return new Insets (0,0,2,0);
	}

	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		// Adds the bottom inset to the superclass height, so for example a 16 pixel tall label
		// reports 18.
		return new Dimension((int)Math.ceil((double)d.getWidth()), (int)Math.ceil((double)d.getHeight())+getInsets().bottom);
	}

	public void unregister() throws java.rmi.RemoteException
	{	//Perform specifications release
		if (mImpl != null && ((mImpl.getController()) != null))
			((PFieldControllerBean)(mImpl.getController())).releaseSpecifications();
		mImpl.unregister();
		mAttribImpl = null;					//Lose this guy
	}
	//
	//
	// PModelController
	//
	//
	public void setModelHandle(PModelHandle data) throws java.rmi.RemoteException
	{
		if(isLight()) {			//No model if we are light.
			return;
		}
		try
		{	fireVetoableChange("modelHandle", null, data);
			mImpl.getController().setModel(data);
			firePropertyChange("modelHandle", null, data);
		}
		catch ( PropertyVetoException e )
		{	}
		viewDataChange(null);
	}
	public PModelHandle getModelHandle() throws java.rmi.RemoteException
	{
		if(isLight()) {			//No model if we are light.
			return null;
		}
		return mImpl.getController().getModel();
	}
	public boolean isLight() throws java.rmi.RemoteException
	{	return mImpl.isLight();
	}
	public String getControllerClassName() throws java.rmi.RemoteException
	{	return "com.portal.bas.comp.PIAFieldBean";
	}

	//
	//
	// PComponent
	//
	//
	public Vector getTools()
	{	return mImpl.getTools();
	}
	public void setResourceName( String name )
	{	mImpl.setResourceName(name);
	}
	public String getResourceName()
	{	return mImpl.getResourceName();
	}
	public java.rmi.Remote getRemoteComponent()
	{	return mImpl.getRemoteComponent();
	}
	public void setModelFieldDescription( String fieldDesc ) throws java.rmi.RemoteException
	{
		firePropertyChange("modelFieldDescription", null, fieldDesc);
		if (java.beans.Beans.isDesignTime()) {
			modFD = fieldDesc;
			return;
		}
		((PFieldBean)mImpl.getController()).setModelFieldDescription(fieldDesc);
	}
	public String getModelFieldDescription() throws java.rmi.RemoteException		
	{ 
		if (java.beans.Beans.isDesignTime())
			return modFD;
		return ((PFieldBean)mImpl.getController()).getModelFieldDescription(); 
	}

	public void setDisplayFieldDescription(String fieldDisp) throws java.rmi.RemoteException
	{
		firePropertyChange("displayFieldDescription", null, fieldDisp);
		if (java.beans.Beans.isDesignTime()) {
			dispFD = fieldDisp;
			return;
		}
		((PFieldBean)mImpl.getController()).setDisplayFieldDescription(fieldDisp);
	}
	public String getDisplayFieldDescription() throws java.rmi.RemoteException	
	{ 
		if (java.beans.Beans.isDesignTime())
			return dispFD;
		return ((PFieldBean)mImpl.getController()).getDisplayFieldDescription(); 
	}

	/**
	 * At design time the format is only kept locally and returned by the getter.
	 */
	public void setDisplayFieldFormat(String fieldForm) throws java.rmi.RemoteException
	{
		if (java.beans.Beans.isDesignTime()) {
			formatVal = fieldForm;
			return;
		}
		mImpl.setDisplayFieldFormat(fieldForm);
	}
	public String getDisplayFieldFormat() throws java.rmi.RemoteException
	{ 
		if (java.beans.Beans.isDesignTime())
			return formatVal;
		return mImpl.getDisplayFieldFormat(); 
	}
	public void setAssociatedClass(String name) throws java.rmi.RemoteException		{ 
		firePropertyChange("associatedClass",null, name);
		((PFieldBean)mImpl.getController()).setAssociatedClass(name);
	}
	public String getAssociatedClass() throws java.rmi.RemoteException		{ 
		return ((PFieldBean)mImpl.getController()).getAssociatedClass();
	}

	public void setField(Object field) throws java.rmi.RemoteException
	{
		// Both setField and setValue end in setLightData.
		setValue(field);
	}
	public Object getField() throws java.rmi.RemoteException
	{
		return getValue();
	}

	public void setHelpID(String id)
	{	mImpl.setHelpID(id);
	}

	public String getHelpID()
	{	return mImpl.getHelpID();
	}

	//
	// PComponentAttribute delegates
	//
	public void resetToDefault()
	{
		String s;
		// Only a non-null default is written back to the label text; the flags are cleared either
		// way.
		if ((s = (String)mAttribImpl.getDefault()) != null) {
			setText(s);
		}
		mAttribImpl.resetToDefault();					//Clear all the flags
	}
	public void clear()
	{	
		// Only the flags are cleared; the displayed text and mValue stay.
		mAttribImpl.clear();							//Clear all the flags
	}

	public boolean isRequired()			{ return mAttribImpl.isRequired(); }
	public void setRequired(boolean b)	{ mAttribImpl.setRequired(b); }
	public boolean isError()			{ return mAttribImpl.isError(); }
	public void setError(boolean b)		{ mAttribImpl.setError(b); }
	/**
	 * The state is passed to the helper, though isInputTracking below always answers false.
	 */
	public void setInputTracking(boolean b)	{ mAttribImpl.setInputTracking(b);	}
	public boolean isInputTracking()		{ return false; }					//Never
	public void setClean() { mAttribImpl.setClean(); }
	public boolean isDirty()		{ return mAttribImpl.isDirty(); }
	public void setDefault()		{ mAttribImpl.setDefault(getText()); }	//Default is always current

	public void setCurrencyDisplay(boolean b)
	{
        	// Turning on saves the current format unless it already is the currency format, so
        	// repeated calls keep the saved format. Turning off restores it only if one was saved.
        	// Example: "{0}" is saved, "{0,number,currency}" is used, and turning off brings "{0}"
        	// back.
        	mAttribImpl.setCurrencyDisplay(b);	
		// Switch to the currency format, restoring the original format when turned off
		if (b) {
			try {
				String currentFormat = getDisplayFieldFormat();
				if (!CURRENCY_FORMAT.equals(currentFormat))
					mOriginalFormatVal = currentFormat;
				setDisplayFieldFormat(CURRENCY_FORMAT);
			} catch (RemoteException re) {
				re.printStackTrace();
			}
		}
		else {
			if (mOriginalFormatVal != null) {
				try {
					setDisplayFieldFormat(mOriginalFormatVal);
				} catch (RemoteException re) {
					re.printStackTrace();
				}
			}
		}
	}       
	public boolean isCurrencyDisplay()
	{
		return mAttribImpl.isCurrencyDisplay();
	}
	public Object togglePrimaryToSecondary(int primaryCur, int secondaryCur) throws RemoteException 
	{
		Object obj;
		// Saved before any change so the -1 case can restore it at the end.
		boolean wasSecondary = displayingSecondaryCurrency;
		// A primaryCur of -1 means no conversion. The current value is only redisplayed with
		// secondaryCur's formatter, and the secondary flag keeps its old value. When already in
		// secondary, the kept primary value is given back to the controller to convert.
		if(primaryCur == -1){
			obj = getLightData();
		}else {
			if(wasSecondary)
				((PFieldBean)mImpl.getController()).setField(mPrimaryData);
			else
				mPrimaryData = getLightData();
			mPrimaryCur = primaryCur;
			mSecondaryCur = secondaryCur;
			obj = ((PFieldBean)mImpl.getController()).togglePrimaryToSecondary(primaryCur, secondaryCur);
		}
		// The formatter is swapped in every case, including -1, before the value is redisplayed.
		PCurrencyFormatter newFormat = PCurrencyFormatter.getInstance(secondaryCur);
		// Display the value with the secondary currency's formatter
		mImpl.setCurrencyFormat(newFormat); 
		// A null result leaves the text and mValue unchanged; only the formatter has changed.
		if(obj != null)
			{
			// Cleared so setLightData shows the converted value instead of converting it again.
			displayingSecondaryCurrency = false;
			setLightData(obj);
			}
		if(primaryCur != -1){
			displayingSecondaryCurrency = true;
		}else
			displayingSecondaryCurrency = wasSecondary;
		return obj;
	}
	public void revertToPrimary(int primaryCur) throws RemoteException
	{
		// The flag goes off first so the kept primary value is shown unconverted, with the primary
		// currency's formatter.
		displayingSecondaryCurrency = false;
		PCurrencyFormatter newFormat = PCurrencyFormatter.getInstance(primaryCur);
		mImpl.setCurrencyFormat(newFormat); 
		setLightData(mPrimaryData);
	}
	//
	// PViewDependant
	//
	public void viewDataChange( PViewDataChangeEvent event ) throws java.rmi.RemoteException
	{
	}


	//
	//
	// PLightComponent
	//
	//
	public void setValue(Object aValue)
	{
		setLightData(aValue);
	}

	/* formatData applies the formatting to the data.
	 * In case of IllegalArgumentException thrown while formatting, we
	 * temporarily set the format to default i.e. "{0}" and attempt to format again,
	 * then restore the original formatter.
	 */
	private String formatData(Object obj)
	{
		String fmtData = null;
		try {
			fmtData = mImpl.formatData(obj);
		} catch (IllegalArgumentException ex) {
			try {
				PInfranetMessageFormat originalFormat = mImpl.getFormatter();
				// Setting "{0}" replaces the delegate's formatter, so the original formatter
				// object is saved first and put back after the retry. A second
				// IllegalArgumentException is not caught, and a RemoteException makes the method
				// return null.
				mImpl.setDisplayFieldFormat(DEFAULT_FORMAT);
				fmtData = mImpl.formatData(obj);
				mImpl.setFormatter(originalFormat);
			} catch (java.rmi.RemoteException re) {
				re.printStackTrace();
			}
		}
		return fmtData;
	}
	public Object getValue()
	{	
		return mValue;
	}

	//
	// PAppComponent
	//
	public String getDataDescriptor()
	{	try
		{	return getDisplayFieldDescription();
		}
		catch (java.rmi.RemoteException e)
		{	return null;
		}
	}

	//
	// PLightComponent
	//
	public void setLightData(Object field)
	{
		String fmtData;
		// In secondary mode the incoming value is taken as primary, stored to the controller and
		// converted. On a remote failure, revertToPrimary shows mPrimaryData through a second
		// setLightData with the flag off, and this call returns without touching the text further.
		if(displayingSecondaryCurrency) {
			mPrimaryData = field;
			try {
				((PFieldBean)mImpl.getController()).setField(field);
				field = ((PFieldBean)mImpl.getController()).togglePrimaryToSecondary(mPrimaryCur,mSecondaryCur);
			} catch (RemoteException re){
				re.printStackTrace();
				try {
					revertToPrimary(mPrimaryCur);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return;
			}
		}else {
			// The value is also handed to the controller outside secondary mode, so later
			// conversions start from it; a failure there is ignored and the value is still shown.
			try {
				((PFieldBean)mImpl.getController()).setField(field);
			} catch (RemoteException re){
			}
		}
		fmtData = formatData( field );
		// A null value clears the text, even though formatData was called on it.
		if (field != null)
			setText(fmtData);
		else
			setText("");
		// In secondary mode this holds the converted value, so getLightData returns what is shown,
		// not the primary value.
		mValue = field;
		revalidate();
	}
	public Object getLightData()
	{	return mValue;
	}
	public void setDataCollectable(boolean b)
	{	mCollectable = b;
	}
	public boolean isDataCollectable()
	{	return mCollectable;
	}

	//
	// PCollectDataListener
	//
	public void collectData(PCollectDataEvent event)
	{	if (!mCollectable)
		{	return;
		}
		try
		{	PModelHandle model = event.getModel();
			// Writes mValue as stored, not the label text, even when it or the model field name is
			// null.
			PClientContext.getServices().setModelField(model, getModelFieldDescription(), mValue);
		}
		catch (java.rmi.RemoteException re)
		{	re.printStackTrace();
			// A remote failure records this component as invalid on the event.
			event.setInvalidComponent(this);
		}
	}

	//members
	private boolean mCollectable = false;
	//Static and Design time "fake" properties
	private String modFD = "", dispFD = "", formatVal = DEFAULT_FORMAT;
	private static final String DEFAULT_FORMAT = "{0}";
	/**
	 * MessageFormat-style pattern that formats the value as a currency amount.
	 */
	private static final String CURRENCY_FORMAT = "{0,number,currency}";
	/**
	 * Format in use before currency display was turned on; null until then.
	 */
	private String mOriginalFormatVal; // for currency
}

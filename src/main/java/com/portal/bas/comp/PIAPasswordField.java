/*
 * A password entry field that joins a Swing JPasswordField to a field controller reached through a
 * PFieldDelegate. A PComponentAttributeImpl tracks its default, dirty, required and error state.
 * Values arrive through setField or setLightData, are formatted by the delegate and shown as text.
 * collectData later reads the typed characters back as a String and writes them to the model when
 * its rules allow. Currency toggling keeps the primary value in mPrimaryData while a converted
 * secondary value is shown, and revertToPrimary shows it again. At design time, property values
 * are held in local fields instead of going to the controller.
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
import com.portal.bas.PLightComponent;
import com.portal.bas.PModelHandle;
import com.portal.bas.PViewDataChangeEvent;
import com.portal.pcm.DefaultLog;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyVetoException;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class PIAPasswordField extends JPasswordField 
	implements 	PAppFieldComponent
				, PLightComponent
			, PComponentAttribute
			, PCollectDataListener
			, FocusListener
{
	/**
	 * Handles all controller, tools, resource name, help ID and formatting calls; transient, so
	 * serialization does not restore it.
	 */
	protected transient PFieldDelegate				mImpl;
	/**
	 * Primary-currency value kept while a converted secondary value is on screen, so
	 * revertToPrimary can show it again.
	 */
	protected Object mPrimaryData;
	/**
	 * Currency codes from the last togglePrimaryToSecondary call; setLightData reuses them to
	 * convert each new value while in secondary mode.
	 */
	protected int mPrimaryCur;
	protected int mSecondaryCur;
	/**
	 * True while the text shows a secondary-currency value; setLightData converts incoming values
	 * only when this is set.
	 */
	protected boolean displayingSecondaryCurrency;

	private transient PComponentAttributeImpl	mAttribImpl;
	/**
	 * Document listener that marks the field dirty on edits; created lazily and shared by setError
	 * and setInputTracking.
	 */
	private transient PDirtyHandlerText dirtyListener;

	public PIAPasswordField()
	{
		super();													//Let JPasswordField handle its own stuff first
		try
		{
			mImpl = new PFieldDelegate(this);						//Whatever communication we need to talk to model/view
			mAttribImpl = new PComponentAttributeImpl(this);
			// Registration runs only after both helpers exist, since it hands this component out
			// to the delegate.
			mImpl.register();
			displayingSecondaryCurrency = false;
			addFocusListener(this);
		}
		catch (java.rmi.RemoteException e)
		{
			if (DefaultLog.doLog(2)) {
				DefaultLog.log(this, 2, e);
			}
		}
	}

	public void unregister() throws java.rmi.RemoteException
	{	//Perform specifications release
		// The controller's specifications are released before the delegate unregisters; the
		// attribute helper is then dropped.
		if (mImpl != null && ((mImpl.getController()) != null))
			((PFieldControllerBean)(mImpl.getController())).releaseSpecifications();
		mImpl.unregister();
		mAttribImpl = null;
	}

	//
	//
	// PModelController
	//
	//
	public void setModelHandle(PModelHandle data) throws java.rmi.RemoteException { 
		// A light component has no model, so nothing is set or fired and no view refresh happens.
		if(isLight()) {
			return;
		}
		try {
			// The vetoable change goes first; a veto is logged and the controller keeps its old
			// model, but viewDataChange still runs.
			fireVetoableChange("modelHandle", null, data);
			mImpl.getController().setModel(data);
			firePropertyChange("modelHandle", null, data);
		} catch ( PropertyVetoException e ) {
			if (DefaultLog.doLog(2)) {
				DefaultLog.log(this, 2, e);
			}
		}
		viewDataChange(null); 
	}
	public PModelHandle getModelHandle() throws java.rmi.RemoteException { 
		if(isLight()) {
			return null;
		}
		return mImpl.getController().getModel(); 
	}
	public boolean isLight() throws java.rmi.RemoteException { 
		return mImpl.isLight(); 
	}
	public String getControllerClassName() throws java.rmi.RemoteException { 
		return "com.portal.bas.comp.PIAFieldBean"; 
	}

	//
	// PComponent
	//
	public Vector getTools() { 
		return mImpl.getTools(); 
	}
	public void setResourceName( String name ) { 
		mImpl.setResourceName(name); 
	}
	public String getResourceName() { 
		return mImpl.getResourceName(); 
	}
	public java.rmi.Remote getRemoteComponent() { 
		return mImpl.getRemoteComponent(); 
	}

		//
		// PField
		//
	public void setModelFieldDescription( String fieldDesc ) throws java.rmi.RemoteException {
		// The property change fires before the design-time check, so builders see it in both
		// modes; at design time the value is only stored locally.
		firePropertyChange("modelFieldDescription", null, fieldDesc);
		if (java.beans.Beans.isDesignTime()) {
			modFD = fieldDesc;
			return;
		}
		((PFieldBean)mImpl.getController()).setModelFieldDescription(fieldDesc);
	}
	public String getModelFieldDescription() throws java.rmi.RemoteException		{ 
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

	public void setDisplayFieldFormat(String fieldForm) throws java.rmi.RemoteException
	{
		// Unlike the description setters, no property change is fired for the format.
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
		setLightData(field);
	}
	public Object getField() throws java.rmi.RemoteException
	{	
		return getLightData(); 
	}
	public void setLightData(Object field)
	{
		String fmtData;
		// While a secondary currency is shown, the incoming value counts as primary. It is saved
		// in mPrimaryData and sent to the controller, and the converted result is displayed. On
		// RemoteException the unconverted value is shown and the secondary mode ends.
		if (displayingSecondaryCurrency) {
			try {
				mPrimaryData = field;
				((PFieldBean)mImpl.getController()).setField(field);
				field = ((PFieldBean)mImpl.getController()).togglePrimaryToSecondary(mPrimaryCur,mSecondaryCur);
			} catch (RemoteException re) {
				if (DefaultLog.doLog(2)) {
					DefaultLog.log(this, 2, re);
				}
				displayingSecondaryCurrency = false;
			}
			
		}
		// The text is formatted even for null, but null clears the field; the formatted string
		// still becomes the new default below.
		fmtData = mImpl.formatData( field );
		if (field != null)
			setText(fmtData);
		else
			setText("");
		// A value set from code resets the baseline: the shown text becomes the default and the
		// dirty flag is cleared, so isDirty afterwards reflects only user edits.
		mAttribImpl.setDefault(fmtData);
		mAttribImpl.setClean();							//Set the defaults again after change
		revalidate();
	}

	public Object getLightData()
	{
		// Returns the typed characters, not the object given to setLightData, so a formatted or
		// converted display comes back as its shown text. An empty field gives "".
		return String.valueOf(getPassword()); 
	}

	public String getDataDescriptor()
	{
		try
		{
			// Null when the controller cannot be reached.
			return getDisplayFieldDescription();
		}
		catch (java.rmi.RemoteException e)
		{
			if (DefaultLog.doLog(2)) {
				DefaultLog.log(this, 2, e);
			}
			return null;
		}
	}

	//
	// PAppComponent
	//
	public void setHelpID(String id) { 
		mImpl.setHelpID(id);
	}

	public String getHelpID() { 
		return mImpl.getHelpID();
	}

	//
	// PComponentAttribute
	//
	public void resetToDefault()
	{
		String s;
		// Only a non-null default is written back to the text; the flags are cleared either way.
		if ((s = (String)mAttribImpl.getDefault()) != null)
		{
			setText(s);
		}
		mAttribImpl.resetToDefault();					//Clear all the flags
	}

	public void clear()
	{
		setText("");
		mAttribImpl.clear();							//Clear all the flags
	}

	public void setRequired(boolean bRequired) { 
		mAttribImpl.setRequired(bRequired); 
	}
	public boolean isRequired() { 
		return mAttribImpl.isRequired(); 
	}
	public boolean isError() { 
		return mAttribImpl.isError(); 
	}
	public void setError(boolean b) { 
		mAttribImpl.setError(b); 
		// With tracking on, setInputTracking already manages the listener, so it is left alone
		// here. With tracking off, an error attaches the listener so the next edit is noticed, and
		// clearing the error detaches it.
		if (!isInputTracking()) {
			if (b) {
				if (dirtyListener == null) {
					dirtyListener = new PDirtyHandlerText(this, mAttribImpl);
				}
				// Removing before adding keeps the listener from being registered twice when
				// setError(true) is called repeatedly.
				getDocument().removeDocumentListener(dirtyListener);
				getDocument().addDocumentListener(dirtyListener);
			} else if (dirtyListener != null) {
				getDocument().removeDocumentListener(dirtyListener);
			}
		}
	}

	public void setInputTracking(boolean b)	{ 
		// Turning tracking on takes the current text as the default, so isDirty compares later
		// edits against what is shown now.
		boolean old = isInputTracking();								//Cache the prev state	
		if (!old && b) {								//We were off and now turning on
			if (dirtyListener == null) {				//Not yet created?
				dirtyListener = new PDirtyHandlerText(this, mAttribImpl);
			}
			getDocument().removeDocumentListener(dirtyListener);
			getDocument().addDocumentListener(dirtyListener);
			setDefault();
		} else if (!b && dirtyListener != null) {		//We were on and now turning off
			getDocument().removeDocumentListener(dirtyListener);
		}
		// The helper learns the new state even when no listener work was done.
		mAttribImpl.setInputTracking(b);			//Regardless the impl will need to know of this state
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
	/**
	 * The default is the typed text, not the last value passed to setLightData.
	 */
	public void setDefault() { 
		mAttribImpl.setDefault(getLightData()); 
	}

	 public boolean isCurrencyDisplay()
	{
		return mAttribImpl.isCurrencyDisplay();
	}
	 public void setCurrencyDisplay(boolean b)
	{
        	mAttribImpl.setCurrencyDisplay(b);	
	}       

	public Object togglePrimaryToSecondary(int primaryCur, int secondaryCur) throws RemoteException        
	{
		// The primary value is captured only on the first toggle. A second toggle while already
		// secondary keeps the earlier primary value instead of the converted text. For example,
		// "100" shown, toggle: mPrimaryData = "100", the converted value is shown and the flag
		// turns true; revertToPrimary then shows "100".
		if (!displayingSecondaryCurrency)
			mPrimaryData = getLightData().toString();
		mPrimaryCur = primaryCur;
		mSecondaryCur = secondaryCur;
		// The controller converts its own stored field value, not the text in this component.
		Object o = ((PFieldBean)mImpl.getController()).togglePrimaryToSecondary(primaryCur, secondaryCur);
		// The flag is cleared here, so this converted value is shown as is and not converted a
		// second time.
		displayingSecondaryCurrency = false;
		setLightData(o);
		// Set only after the display so that later setLightData calls convert their input.
		displayingSecondaryCurrency = true;
		return o;
	}

	public void revertToPrimary(int primaryCur) throws RemoteException
	{
		// primaryCur is not used; the flag is cleared first so mPrimaryData is shown without
		// conversion.
		displayingSecondaryCurrency = false;
		setLightData(mPrimaryData);
	}

	//
	// PViewDependant
	//
	public void viewDataChange( PViewDataChangeEvent event ) throws java.rmi.RemoteException
	{
	}

	//
	// PCollectDataListener
	//
	public void collectData(PCollectDataEvent event)
	{
		// With a forced response, the text is written if the field is editable, visible and
		// enabled. Otherwise a field missing any of the three is skipped, and a tracked but
		// unchanged field is skipped. Reason 5 writes even an empty string, and any other reason
		// writes only non-empty text.
		try
		{
			// With no model field name there is nowhere to write, so the field is skipped without
			// error.
			if (getModelFieldDescription() == null)			//Fail to deliver really
			{	return;
			}
			PModelHandle model = event.getModel();			//Setup for the field set below
			String val = getLightData().toString();
			if (event.forceResponse() && isEditable() && isVisible() && isEnabled()) {
				PClientContext.getServices().setModelField(model, getModelFieldDescription(), val);
			} else if (!isEditable() || !isVisible() || !isEnabled()) {	//no data collection, protected or not visible
				return;
			} else if (isInputTracking() && !this.isDirty()) {
				return;
			}else if(event.getReason() == 5)
			{	if(val  != null)
					PClientContext.getServices().setModelField(model, getModelFieldDescription(), val);
				return;
			}
			else if(val!= null && val.length()>0)
			{	PClientContext.getServices().setModelField(model, getModelFieldDescription(), val);
				return;
			}
		}
		catch (java.rmi.RemoteException re)
		{	if (DefaultLog.doLog(2)) {
				DefaultLog.log(this, 2, re);
			}
			// A remote failure records this component as invalid on the event after logging.
			event.setInvalidComponent(this);
		}
	}

	// This needed to ensure that the string's are displayed left aligned 
	@Override
	public void setText(String t) {
		super.setText(t);
		// Moving the caret to 0 after every set keeps the start of the text in view.
		setCaretPosition(0);
	}
	// keeps String Selected when we Tab into it so user can directly type in.

	public void focusGained(FocusEvent e) {
		JTextField tf ;

		// The cast holds because the constructor registers this field as its own focus listener,
		// and a JPasswordField is a JTextField.
		tf =(JTextField) e.getSource();
		String strText = tf.getText();
		tf.select(0, strText.length() );
	}
	public void focusLost(FocusEvent e) {
		// Nothing to do
	}

	//Static and Design time "fake" properties
	private String modFD = "", dispFD = "", formatVal = DEFAULT_FORMAT;
	/**
	 * Pattern with a single argument placeholder, used as the design-time display format.
	 */
	private static final String DEFAULT_FORMAT = "{0}";
}

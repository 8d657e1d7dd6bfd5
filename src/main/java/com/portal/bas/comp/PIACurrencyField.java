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
import com.portal.common.PCurrencyFormatter;
import com.portal.pfc.ui.CurrencyTextField;

import java.beans.Beans;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Text field bound to one model field through PFieldDelegate. It can show its value in a secondary
 * currency while mPrimaryData keeps the value in the primary currency.
 */
public class PIACurrencyField
	extends CurrencyTextField
	implements 
		PAppFieldComponent, 
		PLightComponent, 
		PComponentAttribute, 
		PCollectDataListener, 
		Serializable 
{

	// Primary and Secondary currency information is used to switch between currencies.
	protected Object mPrimaryData;
	protected int mPrimaryCur, mSecondaryCur;
	/**
	 * True only after togglePrimaryToSecondary runs with a primary other than -1. revertToPrimary
	 * clears it. While it is true, setLightData treats incoming data as primary data and converts
	 * it.
	 */
	private boolean displayingSecondaryCurrency;

	/**
	 * Transient, so these are not serialized. Only the constructor assigns them.
	 */
	private transient PFieldDelegate mImpl;
	private transient PComponentAttributeImpl mAttribImpl; 
	private transient PDirtyHandlerText dirtyListener;



	public PIACurrencyField() {
		super();
		try {
			displayingSecondaryCurrency = false;
			mImpl = new PFieldDelegate(this);
			mAttribImpl = new PComponentAttributeImpl(this);
            mImpl.register();
			// Runs after mImpl and mAttribImpl exist because it uses both. It saves the current
			// format and switches to the currency pattern. If register throws, this step is
			// skipped.
			setCurrencyDisplay(true);
		} 
		catch (RemoteException re) { }
	}


	// interface PComponent methods
    public void unregister() throws RemoteException {
		mImpl.unregister();
		mAttribImpl = null;
		}

	public void setModelHandle(PModelHandle data) 
		throws RemoteException 
		{
        // Light components hold no model, so the handle is ignored.
        if(isLight())
            return;

		try {
			// allow for a veto
			fireVetoableChange("modelHandle",null, data);
			mImpl.getController().setModel(data);
			// allowed
			firePropertyChange("modelHandle",null, data);
			}
		catch(PropertyVetoException e) {
			//deny
			}
		viewDataChange(null);
		}

	public PModelHandle getModelHandle() 
		throws RemoteException 
		{ 
        if(isLight())
            return null;

		return mImpl.getController().getModel(); 
		}

	public boolean isLight() throws RemoteException {return mImpl.isLight(); }
	public String getControllerClassName() throws RemoteException {return "com.portal.bas.comp.PIAFieldBean";}

	public Vector getTools() {
		return mImpl.getTools();
		}

    public void setResourceName(String name) {mImpl.setResourceName(name);}
    public String getResourceName() {return mImpl.getResourceName();}

    public Remote getRemoteComponent() {return mImpl.getRemoteComponent(); }


    private String modFD = "";
    private String dispFD = "";
    private String formatVal = DEFAULT_FORMAT;
    private static final String DEFAULT_FORMAT = "{0}";


	// delegate 
	public void setModelFieldDescription(String fieldDesc) throws RemoteException
	{ 
		// Fired before the design-time check, so listeners hear of it in both modes. The old value
		// is always null.
		firePropertyChange("modelFieldDescription", null, fieldDesc);

		//can't assume BMP is running
		if(Beans.isDesignTime())
			modFD = fieldDesc;
		else
			((PFieldBean)mImpl.getController()).setModelFieldDescription(fieldDesc); 

	}

	public String getModelFieldDescription() throws RemoteException 
	{
		//can't assume BMP is running
		if(Beans.isDesignTime())
			return modFD;
		else
			return ((PFieldBean)mImpl.getController()).getModelFieldDescription(); 

	}

	public void setDisplayFieldDescription(String fieldDisp) throws RemoteException
	{
		firePropertyChange("displayFieldDescription", null, fieldDisp);

		//can't assume BMP is running
		if(Beans.isDesignTime())
			dispFD = fieldDisp;
		else
			((PFieldBean)mImpl.getController()).setDisplayFieldDescription(fieldDisp);

	}

	public String getDisplayFieldDescription() throws RemoteException 
	{
		//can't assume BMP is running
		if(Beans.isDesignTime())
			return dispFD;
		else
			return ((PFieldBean)mImpl.getController()).getDisplayFieldDescription();

	}

	public void setDisplayFieldFormat(String fieldForm) throws RemoteException
	{
		//can't assume BMP is running
		if(Beans.isDesignTime())
			formatVal = fieldForm;
		else
			mImpl.setDisplayFieldFormat(fieldForm);

	}

	public String getDisplayFieldFormat() throws RemoteException 
	{ 
		//can't assume BMP is running
		if(Beans.isDesignTime())
			return formatVal;
		else
			return mImpl.getDisplayFieldFormat();

	}


	public void setAssociatedClass(String name) throws RemoteException 
	{
		firePropertyChange("associatedClass", null, name);
        ((PFieldBean)mImpl.getController()).setAssociatedClass(name); 
	}


    public String getAssociatedClass() throws RemoteException 
	{
            return ((PFieldBean)mImpl.getController()).getAssociatedClass();
	}


    public void setField(Object field) throws RemoteException 
	{
            setLightData(field);
	}

    public Object getField() throws RemoteException 
	{
            return getLightData();
	}


    public String getDataDescriptor() 
		{
		try {
            return getDisplayFieldDescription();
			}
		catch(RemoteException e) {return null;}
		}

   	/**
   	 * In secondary mode the value is stored as primary, pushed to the controller and converted,
   	 * and the converted value is shown; if the conversion fails, the field reverts to the primary
   	 * currency. A null value shows zero in the field's number format, but
   	 * the default still keeps the delegate's formatting of null.
   	 */
   	public void setLightData(Object field) {
		if (displayingSecondaryCurrency) {
			mPrimaryData = field;
			try {
				((PFieldBean)mImpl.getController()).setField(field);
				field = ((PFieldBean)mImpl.getController()).togglePrimaryToSecondary(mPrimaryCur, mSecondaryCur);
			}
			catch (RemoteException re) {
				re.printStackTrace();
				try {
					revertToPrimary(mPrimaryCur);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return;
			}
		}
		String fmtData = mImpl.formatData(field);
		//if text field is only blank when field is null
		if(field != null)
			setText(fmtData);
		else
			setText(getNumberFormat().format((long)0));

		// Whatever was just loaded becomes the default and counts as clean, so it is never
		// reported dirty.
		mAttribImpl.setDefault(fmtData);
		mAttribImpl.setClean();

		revalidate();
		}

   	public Object getLightData() {
		return getValue();
		}



    public void setHelpID(String id) {mImpl.setHelpID(id);}
    public String getHelpID() {return mImpl.getHelpID();}



   /**
    * The default is normally the formatted String stored by setLightData or setDefault. A Number
    * is formatted through the delegate, and any other type leaves the text unchanged.
    */
   public void resetToDefault()
        {   Object val = mAttribImpl.getDefault();
            if(val != null)
			{
				if(val instanceof String)
					setText((String)val);
				else if (val instanceof Number)
				{
					setText(mImpl.formatData(val));
				}
			}
            mAttribImpl.resetToDefault();
        }

    public void clear()
        {
		// Clearing shows a formatted zero, not a blank field.
		setText(mImpl.formatData(new Integer(0)));
        mAttribImpl.clear();
        }


    public boolean isRequired()
        { return mAttribImpl.isRequired(); }
    public void setRequired(boolean b)
        { mAttribImpl.setRequired(b); }


    public boolean isError()
        { return mAttribImpl.isError(); }
    /**
     * With input tracking on, the tracking listener is already on the document, so nothing is
     * added or removed here. Otherwise the listener is attached only while the field is in error,
     * so that edits reach mAttribImpl.
     */
    public void setError(boolean b)
        {
        mAttribImpl.setError(b);
            // setup a dirty listener on this field
            // if we aren't already tracking it...
            if(!isInputTracking())
                {
                if(b)
                    {   if(dirtyListener == null)
                            dirtyListener = new PDirtyHandlerText(this, mAttribImpl);
                        getDocument().removeDocumentListener(dirtyListener);
                        getDocument().addDocumentListener(dirtyListener);
                    }
                else
                    {   // remove the now obsolete listener
                        if(dirtyListener != null)
                            getDocument().removeDocumentListener(dirtyListener);
                    }
                }
        }


    public void setInputTracking(boolean b)
    {
		// Read before mAttribImpl is updated at the end, since isInputTracking reads it. Only an
		// off-to-on change adds the listener and snapshots the current text as the default.
		boolean old = isInputTracking();

		if( !old && b ) {
            // create a dirty listener and add it
            if (dirtyListener == null) {
                dirtyListener = new PDirtyHandlerText(this, mAttribImpl);
            }
            getDocument().removeDocumentListener(dirtyListener);
            getDocument().addDocumentListener(dirtyListener);
			// if tracking is turned on we want to capture the
			// current state as default - so now is as good
			// a time as any!
			// you can always construct from a clean set of data
			// when inputtrack is on again!
			setDefault();
        } else if (!b) {
            if (dirtyListener != null) {
                getDocument().removeDocumentListener(dirtyListener);
            }
        }
        mAttribImpl.setInputTracking(b);
	}

    public boolean isInputTracking()
        { return mAttribImpl.isInputTracking(); }


    // reset the tracking attribute
    // use before post to server
    public void setClean()
        {
		mAttribImpl.setClean();
		}

    public boolean isDirty()
        {
		return mAttribImpl.isDirty();
        }


    // set the current data currently displayed
    // as default.
    public void setDefault()
        {
		mAttribImpl.setDefault(getText());
        }

	public boolean isCurrencyDisplay()
		{
		return mAttribImpl.isCurrencyDisplay();
		}

	// caches the fmt method so it will revert back.
	private String mOriginalFormatVal;
	public void setCurrencyDisplay(boolean b)
		{
		mAttribImpl.setCurrencyDisplay(b);
		if(b)
		{
			try
			{
				String current = getDisplayFieldFormat();
				if(!"{0,number,currency}".equals(current))
					mOriginalFormatVal = current;
				// MessageFormat pattern that formats argument 0 as a number in currency style. The
				// pattern saved above is restored when currency display is turned off. If it was
				// never turned on, turning it off changes nothing.
				setDisplayFieldFormat("{0,number,currency}");
			}
			catch(RemoteException e)
			{e.printStackTrace();}
		}
		else
		{
			if(mOriginalFormatVal != null)
			{
				try
				{
					setDisplayFieldFormat(mOriginalFormatVal);
				}
				catch(RemoteException e)
				{e.printStackTrace();}
			}
		}
		}

	// a primary of -1 only reformats the current data in the secondary currency
	public Object togglePrimaryToSecondary(int primary, int secondary) throws RemoteException
	{
		Object obj;
		boolean wasSecondary = displayingSecondaryCurrency;
		if(primary != -1)
		{
			// Saves the current value (or gives the kept primary value back to the controller when
			// already in secondary) and both currency codes so revertToPrimary and setLightData
			// can use them. The controller does the conversion.
			if(wasSecondary)
				((PFieldBean)mImpl.getController()).setField(mPrimaryData);
			else
				mPrimaryData = getLightData();
			mPrimaryCur = primary;
			mSecondaryCur = secondary;
			obj = ((PFieldBean)mImpl.getController()).togglePrimaryToSecondary(primary, secondary);
		}
		else
			obj = getLightData();
		
		PCurrencyFormatter newFormat = PCurrencyFormatter.getInstance(secondary);
		// The formatter is set on both the delegate and the field so that formatting and the
		// field's own handling agree.
		mImpl.setCurrencyFormat(newFormat);
		setCurrencyFormat(newFormat);

		int rounding = PCurrencyFormatter.getRoundingMethod(secondary);
		// A rounding method of -1 keeps the current rounding.
		if (rounding != -1)
		{
			setRounding(rounding);
		}
		if(obj != null)
		{
			displayingSecondaryCurrency = false;
			setLightData(obj);
		}

		
		// Set only after setLightData(obj) above. Setting it earlier would make that call store
		// the converted value as primary and convert it again.
		if(primary != -1)
			displayingSecondaryCurrency = true;
		else
			displayingSecondaryCurrency = wasSecondary;

		return obj;
	}

	public void revertToPrimary(int primary) throws RemoteException
	{
		// Cleared first so setLightData shows mPrimaryData as it is instead of converting it. A
		// null mPrimaryData shows zero.
		displayingSecondaryCurrency = false;
		PCurrencyFormatter newFormat = PCurrencyFormatter.getInstance(primary);
		mImpl.setCurrencyFormat(newFormat);
		setCurrencyFormat(newFormat);

		int rounding = PCurrencyFormatter.getRoundingMethod(primary);
		if (rounding != -1)
		{
			setRounding(rounding);
		}
		setLightData(mPrimaryData);
	}

	// PController data handling methods
	public void viewDataChange(PViewDataChangeEvent event)
		throws RemoteException
		{
		try
			{
			// Only the "field" data name updates the display. Other names and a null event are
			// ignored.
			if(event != null && event.getDataName().equals("field"))
				{
				Object val = event.getData();
				String fmtData = mImpl.formatData(val);
				setText(fmtData);
				mAttribImpl.setDefault(fmtData);
				// set all the correct attributes
				mAttribImpl.setClean();
				revalidate();
				}
			}
		catch(Exception e)
			{
            // Any failure is reported through the client services instead of being thrown.
            PClientContext.getServices().errorMsg( this, "error.display", true);
			}
		}


    // PComponent
	// important -  post is handled by the PClient object so
	// the post method is still in the controller
	public void collectData(PCollectDataEvent event)
		{
		try
			{
			// we leave unmapped fields alone
			if(getModelFieldDescription() == null)
				return;

			// Order matters here. Unmapped fields are skipped first. A forced response then writes
			// even a null value, but only when the field is editable, visible and enabled.
			// Otherwise a value is written when it is not null and either tracking is off or the
			// field is dirty.
			PModelHandle model = event.getModel();

			// get the field data
            Object val = getValue();

			// check if we should blow out a field regardless
			// of tracking
			if(event.forceResponse() 
				&& isEditable() 
				&& isVisible() 
				&& isEnabled())
				{
                PClientContext.getServices().setModelField(model, getModelFieldDescription(), val);
				return;
			}

			// if we aren't editable - we aren't doing anything
			if(!isEditable() || !isVisible() || !isEnabled())
				return;

			// collect if we aren't tracking input or the field is dirty
			if(!isInputTracking() || isDirty())
				{
                if(val != null) {
				    // set the data in the model
                    PClientContext.getServices().setModelField(model, getModelFieldDescription(), val);
                }
				}
				return;
			}
		catch(RemoteException re)
			{
			re.printStackTrace();
			event.setInvalidComponent(this);
			return;
			}
		}

}

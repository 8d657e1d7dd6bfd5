/*
 * Text field bean for BigInteger values that links to a controller through a PFieldDelegate and
 * keeps dirty, error, required and input-tracking state in a PComponentAttributeImpl. Values
 * arrive through setLightData, setField or a "field" view data change. Each value is formatted by
 * the delegate, shown, and stored as the default so the field starts clean. collectData later
 * writes getValue back to the model field named by the model field description. At design time the
 * description and format properties live in local fields, otherwise in the controller.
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
import com.portal.pfc.ui.BigIntegerTextField;

import java.beans.Beans;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * PIABigIntegerField is a text field component that handles BigInteger values<br>
 * for data transport between view and controller.
 */
public class PIABigIntegerField extends BigIntegerTextField implements PAppFieldComponent,
														   PLightComponent,
														   PComponentAttribute,
	                                                       PCollectDataListener,
														   Serializable
{	/**
	 * Constructs a PIABigIntegerField and registers it with its field delegate.
	 */
	public PIABigIntegerField()
	{
		try
		{
			displayingSecondaryCurrency = false;
			mImpl  = new PFieldDelegate(this);
			mAttribImpl = new PComponentAttributeImpl(this);
			mImpl.register();
		}
		catch (RemoteException e){}
	}

	//Acts as a finalizer for text component and removes from remote list.
	public void unregister() throws RemoteException
	{
		mImpl.unregister();
		mAttribImpl=null;
	}

	/**
	 * Listeners may veto the change, leaving the controller's model as it was, but
	 * viewDataChange(null) still runs; with a null event it changes nothing.
	 */
	public void setModelHandle(PModelHandle model) throws RemoteException
	{
		/* If field is a light component does nothing. */
		if(isLight()){ return; }

		/* Informs listeners that associated model is about to be changed. */
		try
		{
			fireVetoableChange("modelHandle", null, model);
			mImpl.getController().setModel(model);
			firePropertyChange("modelHandle", null, model);
		}
		catch(PropertyVetoException e){}

		viewDataChange(null);  /* Used to initialize viewable data */
	}

	public PModelHandle getModelHandle() throws RemoteException
	{
		/* If field is a light component, return null modelhandle. */
		if(isLight()) { return null; }
		else{ return mImpl.getController().getModel(); }
	}

	public boolean isLight() throws RemoteException
	{
		return mImpl.isLight();
	}

	public String getControllerClassName() throws RemoteException
	{
		return "com.portal.bas.comp.PIAFieldBean";
	}

	public Vector getTools(){
		return mImpl.getTools();
	}

	public void setResourceName(String res){ mImpl.setResourceName(res); }
	public String getResourceName(){ return mImpl.getResourceName(); }
	public Remote getRemoteComponent(){ return mImpl.getRemoteComponent(); }
	
	public void setModelFieldDescription(String fieldDesc) throws RemoteException
	{
		firePropertyChange("modelFieldDescription", null, fieldDesc);
		// At design time the value is kept in modFD rather than sent to the controller; the
		// property change is fired in both cases.
		if(Beans.isDesignTime())
		{ modFD = fieldDesc;}
		else
		{
			((PFieldBean)mImpl.getController()).setModelFieldDescription(fieldDesc);
		}
	}
	public String getModelFieldDescription() throws RemoteException
	{
		if(Beans.isDesignTime())
		{ return modFD; }
		else
		{ return ((PFieldBean)mImpl.getController()).getModelFieldDescription(); }
	}
	
	public void setDisplayFieldDescription(String fieldDisp) throws RemoteException
	{
	 	firePropertyChange("displayFieldDescription", null, fieldDisp);
		if(Beans.isDesignTime())
		{ dispFD = fieldDisp;}
		else
		{
			((PFieldBean)mImpl.getController()).setDisplayFieldDescription(fieldDisp);
		}
	}
	public String getDisplayFieldDescription() throws RemoteException
	{
		if(Beans.isDesignTime())
		{ return dispFD; }
		else
		{ return ((PFieldBean)mImpl.getController()).getDisplayFieldDescription(); }
	}

	public void setDisplayFieldFormat(String fieldForm) throws RemoteException
	{
		if(Beans.isDesignTime())
		{ formatVal = fieldForm;}
		else
		{
			mImpl.setDisplayFieldFormat(fieldForm);
		}		
	}
	public String getDisplayFieldFormat() throws RemoteException
	{
		if(Beans.isDesignTime())
		{ return formatVal; }
		else
		{ return mImpl.getDisplayFieldFormat();}
	}
	
	public void setAssociatedClass(String theClass) throws RemoteException
	{
		firePropertyChange("associatedClass", null, theClass);
		((PFieldBean)mImpl.getController()).setAssociatedClass(theClass);
	}

	public String getAssociatedClass() throws RemoteException
	{
		return ((PFieldBean)mImpl.getController()).getAssociatedClass();
	}

	public void setJoinDescription(String joinDesc)
	{
		mJoinDesc = joinDesc;
	}

	public String getJoinDescription()
	{
		return mJoinDesc;
	}
	
	public void setField(Object value) throws RemoteException
	{
		setLightData(value);
	}

	public Object getField() throws RemoteException
	{
		return getLightData();
	}
	
	public String getDataDescriptor()
	{
		try{ return getDisplayFieldDescription(); }
		catch(RemoteException e){return null;}
	}
	
	/**
	 * When secondary currency is showing, the incoming value is saved as the primary data, handed
	 * to the controller, and replaced by the controller's converted value before display. If that
	 * fails, the flag is cleared, an error is shown and the unconverted value is displayed.
	 */
	public void setLightData(Object field)
	{
		if (displayingSecondaryCurrency == true){			
			mPrimaryData = field;
			try
			{
				// 	change the primary data to secondary for display only.  The correct data is still stored.
					((PFieldBean)mImpl.getController()).setField(field);

							 /* The data now returned is the current data.  Could be primary or secondary data depending on the display. */
					field = ((PFieldBean)mImpl.getController()).togglePrimaryToSecondary(mPrimaryCur, mSecondaryCur);

			}
			catch(RemoteException re){
				displayingSecondaryCurrency = false;
				PClientContext.getServices().errorMsg(this, "error.display", true);
			}
		}
		
		String fmtData = mImpl.formatData(field);
		
		setText(fmtData);
		// Recording the shown text as the default and marking it clean makes freshly loaded data
		// count as unchanged, so collectData under input tracking skips it until the user edits.
		mAttribImpl.setDefault(fmtData);
		mAttribImpl.setClean();
		revalidate();
	}

	public Object getLightData()
	{
		return getValue();
	}
	
	public void setHelpID(String helpID)
	{
		mImpl.setHelpID(helpID);
	}

	public String getHelpID()
	{
		return mImpl.getHelpID();
	}
	
	public void resetToDefault()
	{
		/* Reset the currently visible data to the default data */
		String s = (String)mAttribImpl.getDefault();
		if(s != null){ setText(s); }

		/* Reset the default data to null. */
		mAttribImpl.resetToDefault();
	}
	
	public void clear()
	{
		setText("0");
		mAttribImpl.clear();
	}

	public boolean isRequired()
	{
		return mAttribImpl.isRequired();
	}

	public void setRequired(boolean b)
	{
		mAttribImpl.setRequired(b);
	}

	public boolean isError()
	{
		return mAttribImpl.isError();
	}

	/**
	 * Without input tracking no document listener is otherwise attached, so setting an error
	 * attaches one that clears the error and rechecks dirtiness on the next edit. It is removed
	 * first so that only one copy is ever registered.
	 */
	public void setError(boolean b)
	{
		mAttribImpl.setError(b);

		if(!isInputTracking())
		{
			if(b)
			{
				if(dirtyListener == null){ dirtyListener = new PDirtyHandlerText(this, mAttribImpl); }
				getDocument().removeDocumentListener(dirtyListener);
				getDocument().addDocumentListener(dirtyListener);
			}else if(dirtyListener != null){ getDocument().removeDocumentListener(dirtyListener); }
		}
	}
	
	public void setInputTracking(boolean b)
	{
		boolean old = isInputTracking();

		// Only a change from false to true attaches the listener and snapshots the current text as
		// the default; turning tracking off detaches it.
		if(!old && b)
		{
			if(dirtyListener == null) { dirtyListener = new PDirtyHandlerText(this, mAttribImpl);}
			getDocument().removeDocumentListener(dirtyListener);
			getDocument().addDocumentListener(dirtyListener);
			setDefault();
		}
		else if(!b && dirtyListener != null)
			{ getDocument().removeDocumentListener(dirtyListener); }

		mAttribImpl.setInputTracking(b);
	}

	public boolean isInputTracking()
	{
		return mAttribImpl.isInputTracking();
	}

	public void setClean()
	{
		mAttribImpl.setClean();
	}

	public boolean isDirty()
	{
		return mAttribImpl.isDirty();
	}
	
	public void setDefault()
	{
		mAttribImpl.setDefault(getText());
	}
	

	public boolean isCurrencyDisplay()
	{
		return mAttribImpl.isCurrencyDisplay();
	}
	
	public void setCurrencyDisplay(boolean b)
	{
		mAttribImpl.setCurrencyDisplay(b);
	}
	
	public Object togglePrimaryToSecondary(int primary, int secondary) throws RemoteException
	{
		// The primary value is captured only when secondary is not already showing, so a second
		// toggle keeps the original value instead of a converted one.
		if (!displayingSecondaryCurrency)
			mPrimaryData = getLightData();
		mPrimaryCur = primary;
		mSecondaryCur = secondary;

		// 	The data to use has already been setup via a call to setField() 
		// 	all that needs to be done is to convert the data to the secondary 
		// 	values.  The returned data is the secondary data.  It is the same
		// 	data that would normally be returned using getField().
		Object o = ((PFieldBean)mImpl.getController()).togglePrimaryToSecondary(primary, secondary);
		/* update with the secondary data. */
		displayingSecondaryCurrency = false;
		// setLightData runs with the flag cleared so that o is displayed as given rather than
		// converted again; the flag is set afterwards for later calls.
		setLightData(o);
		displayingSecondaryCurrency = true;
		
		return o;
	}

	public void revertToPrimary(int primary) throws RemoteException
	{
		displayingSecondaryCurrency = false;
		
		// Redisplays the value saved as primary data, now without conversion.
		setLightData(mPrimaryData);
	}
	
	public void viewDataChange(PViewDataChangeEvent event) throws RemoteException
	{
		// A null event or any other data name is ignored; any exception while formatting or
		// showing is reported as a display error.
		try
		{
			/* The only data field we're interested in is "field" */
			if(event != null && event.getDataName().equals("field"))
			{
				Object val = event.getData();
				String fmtData = mImpl.formatData(val);
				setText(fmtData);
				mAttribImpl.setDefault(fmtData);
				mAttribImpl.setClean();
				revalidate();
			}
		}catch(Exception e){
			PClientContext.getServices().errorMsg(this, "error.display", true);
		}
	}

	public void collectData(PCollectDataEvent event)
	{
		try{
			PModelHandle model;
			
			// Fields without a model field description take no part in collection.
			if(getModelFieldDescription() == null){ return; }
			else{
				model = event.getModel();

				Object val = getValue();
				// A forced response writes the value even when it is null or unchanged. Otherwise
				// only a non-null value is written, and under input tracking only when the field
				// is dirty. A field that is not editable, visible and enabled is never written.
				// For example, a tracked field still showing its loaded value is skipped unless
				// the response is forced.
				if(event.forceResponse() && isEditable() && isVisible() && isEnabled()){
						PClientContext.getServices().setModelField(model, getModelFieldDescription(), val);
				}else if(isEditable() && isVisible() && isEnabled()){
						if(isInputTracking()){
							if(isDirty()){
								if(val != null)
									{ PClientContext.getServices().setModelField(model, getModelFieldDescription(), val); }
							}
						}else{
							if(val != null)
								{ PClientContext.getServices().setModelField(model, getModelFieldDescription(), val); }
						}
				}
			}
		}catch(RemoteException re){ re.printStackTrace(); event.setInvalidComponent(this); }
	}

														   
 /*****************************************************************************
 *
 *
 * 								Variable members of the class
 *
 *
 *****************************************************************************
*/
	private transient PFieldDelegate mImpl;
	private transient PComponentAttributeImpl mAttribImpl;
	private transient PDirtyHandlerText dirtyListener;
	/**
	 * Value kept aside while a secondary currency is shown, restored by revertToPrimary.
	 */
	protected Object mPrimaryData;
	protected int mPrimaryCur;
	protected int mSecondaryCur;
	/**
	 * True while the text shows converted secondary data; setLightData then converts each incoming
	 * value.
	 */
	private boolean displayingSecondaryCurrency;

	/**
	 * Design-time copies of the description and format properties; at run time the controller or
	 * delegate holds them.
	 */
	private String modFD="";
	private String dispFD="";
	private String formatVal="{0}"; /* Default formatting */

	private String mJoinDesc = null;

	private static final String DEFAULT_FORMAT = "{0}";
}

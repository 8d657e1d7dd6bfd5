/*
 * Multi-line text field bound to one field of a remote model through a field delegate and its
 * controller. A separate attribute object tracks its default, dirty, required and error state.
 * Data arrives through setLightData or viewDataChange, which format it, show it and mark it clean
 * as the new default. collectData later writes the text back to the model, following rules on
 * visibility, dirtiness and request reason. A toggle can show the value converted to a secondary
 * currency while keeping the primary for revertToPrimary, and at design time descriptions and
 * format are kept in local fields.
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

import java.beans.Beans;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JTextArea;

public class PIATextAreaField extends JTextArea
		implements PAppFieldComponent, PLightComponent,
		   PComponentAttribute, PCollectDataListener, Serializable {
                   
        private transient PFieldDelegate mImpl;
        private transient com.portal.bas.PComponentAttributeImpl mAttribImpl;
        private transient com.portal.bas.comp.PDirtyHandlerText dirtyListener;
        // these are used to preserve the primary field for extended currency
        protected Object mPrimaryData;
        /**
         * Currency codes from the last toggle; setLightData reuses them to convert each new value
         * while the secondary currency shows.
         */
        protected int mPrimaryCur;
        protected int mSecondaryCur;
        protected boolean displayingSecondaryCurrency;
        
	public PIATextAreaField()
	{
		// A failed remote registration is silently ignored.
		try {
            displayingSecondaryCurrency = false;
            mImpl = new PFieldDelegate(this);
            mAttribImpl = new PComponentAttributeImpl(this);
            mImpl.register();
		}
		catch (RemoteException re) {
		}
	}
	
	public void unregister()
    throws RemoteException
	{
        mImpl.unregister();
        mAttribImpl = null;
	}
	
	public void setModelHandle(PModelHandle data)
    throws RemoteException
	{
        // Light fields keep no controller model, so setting is ignored and getModelHandle returns
        // null.
        if (isLight())
            return;
        
		try {
            // A veto skips the controller update and the change event; viewDataChange(null) then
            // returns at once either way.
            fireVetoableChange("modelHandle", null, data);
            mImpl.getController().setModel(data);
            firePropertyChange("modelHandle", null, data);
        }
        catch (PropertyVetoException e) {
        }
		
		viewDataChange(null);
	}
	
	public PModelHandle getModelHandle()
    throws RemoteException
	{
        if (isLight())
            return null;
		return mImpl.getController().getModel();
	}
	
	public boolean isLight()
    throws RemoteException
	{
		return mImpl.isLight();
	}

	public String getControllerClassName()
    throws RemoteException
	{
		return "com.portal.bas.comp.PIAFieldBean";
	}
    
	public Vector getTools()
	{
		return mImpl.getTools();
	}
    
	public void setResourceName(String name)
	{
		mImpl.setResourceName(name);
	}
    
	public String getResourceName()
	{
		return mImpl.getResourceName();
	}
    
	public Remote getRemoteComponent()
	{
		return mImpl.getRemoteComponent();
	}

	public void setModelFieldDescription(String fieldDesc)
    throws RemoteException
	{
        firePropertyChange("modelFieldDescription", null, fieldDesc);
        // At design time the value lives only in the local field; the change event fires in both
        // cases.
        if (Beans.isDesignTime()) modFD = fieldDesc;
        else ((PFieldBean)mImpl.getController()).setModelFieldDescription(fieldDesc);
	}
    
	public String getModelFieldDescription()
    throws RemoteException
	{
        if (Beans.isDesignTime()) return modFD;
		return ((PFieldBean)mImpl.getController()).getModelFieldDescription();
	}
    
	public void setDisplayFieldDescription(String fieldDisp)
    throws RemoteException
	{
        firePropertyChange("displayFieldDescription", null, fieldDisp);
        if (Beans.isDesignTime()) dispFD = fieldDisp;
        else ((PFieldBean)mImpl.getController()).setDisplayFieldDescription(fieldDisp);
	}
    
	public String getDisplayFieldDescription()
    throws RemoteException
	{
        if (Beans.isDesignTime()) return dispFD;
		return ((PFieldBean)mImpl.getController()).getDisplayFieldDescription();
	}
    
	public void setDisplayFieldFormat(String fieldForm)
    throws RemoteException
	{
        if (Beans.isDesignTime()) formatVal = fieldForm;
        else mImpl.setDisplayFieldFormat(fieldForm);
	}
    
	public String getDisplayFieldFormat()
    throws RemoteException
	{
        if (Beans.isDesignTime()) return formatVal;
		return mImpl.getDisplayFieldFormat();
	}
	
	public void setAssociatedClass(String name)
    throws RemoteException
	{
    	firePropertyChange("associatedClass", null, name);
        ((PFieldBean)mImpl.getController()).setAssociatedClass(name);
	}
    
	public String getAssociatedClass()
    throws RemoteException
	{
		return ((PFieldBean)mImpl.getController()).getAssociatedClass();
	}

	// ---- PAppFieldComponent ----
	public void setField(Object field)
    throws RemoteException
	{
		setLightData(field);
	}
    
	public Object getField()
    throws RemoteException
	{
		return getLightData();
	}
	
	public String getDataDescriptor()
	{
        // Null when the display description cannot be read remotely.
        try {
            return getDisplayFieldDescription();
        }
        catch (RemoteException re) {
        }
        
        return null;
	}

	// ---- PLightComponent	-----
	public void setLightData(Object field)
	{
        // While the secondary currency shows, the incoming value is kept as primary, given to the
        // controller and replaced by its converted form. If the remote call fails, the flag drops
        // and the unconverted value is shown.
        if (displayingSecondaryCurrency) {
            mPrimaryData = field;
      	   try {
	       ((PFieldBean)mImpl.getController()).setField(field);
	       field = ((PFieldBean)mImpl.getController()).togglePrimaryToSecondary(mPrimaryCur, mSecondaryCur);
           }
           catch(RemoteException re) {
               displayingSecondaryCurrency = false;
               re.printStackTrace();
           }
        }
        
		// Null shows as empty text, yet the formatted null still becomes the default; marking
		// clean makes the loaded value the baseline for dirty checks.
		String fmtData = mImpl.formatData(field);

		if (field != null)
			this.setText(fmtData);
		else
			this.setText("");

		mAttribImpl.setDefault(fmtData);
		mAttribImpl.setClean();
		
		this.revalidate();
	}

	public Object getLightData()
	{
		return this.getText();
	}

	// ---- PComponentAttribute ----

	public void setHelpID(String id)
	{
		mImpl.setHelpID(id);
	}

	public String getHelpID()
	{
		return mImpl.getHelpID();
	}

	public void resetToDefault()
	{
		// Restores text only when a default was recorded, then lets the attribute object reset its
		// own state.
		String s = (String) mAttribImpl.getDefault();
		if (s != null)
			this.setText(s);

		mAttribImpl.resetToDefault();
	}

	public void clear()
	{
		this.setText("");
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

	public void setError(boolean b)
	{
		mAttribImpl.setError(b);

		// With input tracking on, tracking already owns the dirty listener, so error state leaves
		// it alone.
		if (isInputTracking())
			return;

		if (b) {
			if (dirtyListener == null)
				dirtyListener = new PDirtyHandlerText(this, mAttribImpl);

			// Removing before adding keeps the listener from being registered twice.
			this.getDocument().removeDocumentListener(dirtyListener);
			this.getDocument().addDocumentListener(dirtyListener);
			}
		else {
			if (dirtyListener != null)
				this.getDocument().removeDocumentListener(dirtyListener);
			}
	}

	public void setInputTracking(boolean b)
	{
		boolean old = isInputTracking();

		// Only a false-to-true switch attaches the listener and snapshots the current text as
		// default, so later edits count as dirty against it.
		if ((old == false) && b) {
			if (dirtyListener == null)
				dirtyListener = new PDirtyHandlerText(this, mAttribImpl);

			this.getDocument().removeDocumentListener(dirtyListener);
			this.getDocument().addDocumentListener(dirtyListener);
			setDefault();
			}
		else if ((b == false) && (dirtyListener != null)) {
			this.getDocument().removeDocumentListener(dirtyListener);
			}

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
		mAttribImpl.setDefault(this.getText());
	}

	public boolean isCurrencyDisplay()
	{
		return mAttribImpl.isCurrencyDisplay();
	}

	public void setCurrencyDisplay(boolean b)
	{
		mAttribImpl.setCurrencyDisplay(b);
	}

    // Extended currency display
    public Object togglePrimaryToSecondary(int primary, int secondary)
    throws RemoteException
    {
        // The displayed value is saved as the primary value before conversion, unless the
        // secondary currency is already shown; the controller still holds the primary value.
        if (!displayingSecondaryCurrency)
            mPrimaryData = getLightData();
        // Cleared so setLightData shows the already converted value as is; set again afterwards so
        // later setLightData calls convert.
        displayingSecondaryCurrency = false;
        mPrimaryCur = primary;
        mSecondaryCur = secondary;
        
        Object o = ((PFieldBean)mImpl.getController()).togglePrimaryToSecondary(primary, secondary);
        setLightData(o);
        displayingSecondaryCurrency = true;
        return o;
    }
   
    public void revertToPrimary(int primary)
    throws RemoteException
    {
        displayingSecondaryCurrency = false;
        // The flag is cleared first, so the saved primary value is shown unconverted.
        setLightData(mPrimaryData);
    }
        
	// ---- other methods ----

	public boolean isManagingFocus()
	{
		return false;
	}
    
	/* ---- PViewComponent interface ----*/

	public void viewDataChange(PViewDataChangeEvent event)
		throws RemoteException
	{
		// setModelHandle passes no event
		if (event == null)
			return;

		try {
			// Only the "field" data name updates the text. Any failure, formatting included, is
			// reported through the client error message service instead of being thrown.
			if( event.getDataName().equals("field")) {
				Object val = event.getData();
                String fmtData = mImpl.formatData(val);

                if (val != null)
                    this.setText(fmtData);
                else
                    this.setText("");

                mAttribImpl.setDefault(fmtData);
                mAttribImpl.setClean();
                this.revalidate();
			}
		}
		catch (Exception e) {
            PClientContext.getServices().errorMsg(this, "error.display", true);
		}
	}

	public void collectData(PCollectDataEvent event)
	{
		try {
			// Checks run in order. No model field means nothing to store. A forced response stores
			// even hidden, disabled or read-only fields. Otherwise non-editable, hidden, disabled,
			// and tracked-but-unchanged fields are skipped.
			if (getModelFieldDescription() == null)
				return;

			PModelHandle model = event.getModel();
            String val = getText();
            
			// a forced response always stores the current value
			if (event.forceResponse()) {
				PClientContext.getServices().setModelField(
			   		 model, getModelFieldDescription(), val);
				return;
			}

			if ((this.isEditable() == false) || 
				this.isVisible() == false ||
				this.isEnabled() == false)
				return;

			// if input tracked and not dirty, we are done.  We only
			// collect the data on dirty input tracked components
			//
		
			if ((this.isInputTracking()) && (this.isDirty() == false))
				return;

			// for this reason the value is stored even when empty
			//
			if (event.getReason() == 5) {
				if (val != null)
					PClientContext.getServices().setModelField(model,
										getModelFieldDescription(), val);
				return;
				}
		
			// If there is no data, we don't set the value
			//
			if ((val != null) && (val.length() > 0)) {
				// For reasons other than 5, empty text is not written, so an emptied field leaves
				// the model value as it was; reason 5 stores "".
				PClientContext.getServices()
						.setModelField(model, getModelFieldDescription(), val);
				}
			}
		catch (RemoteException re) {
			re.printStackTrace();
			// A remote failure marks this component invalid on the event.
			event.setInvalidComponent(this);
		}
	}
    
    /* VARIABLES */
    private String modFD = "";
    private String dispFD = "";
    /**
     * Used only at design time, defaulting to empty descriptions and the plain {0} format.
     */
    private String formatVal = "{0}";
    private static final String DEFAULT_FORMAT = "{0}";

}

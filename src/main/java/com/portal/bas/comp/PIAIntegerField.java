/*
 * Shows an integer in a text field whose value comes from a controller reached through a
 * PFieldDelegate (mImpl), while a PComponentAttributeImpl (mAttribImpl) tracks default text,
 * clean/dirty, required and error state. Values arrive through setLightData or a "field" view-data
 * event; either way they are formatted by the delegate, shown as text, recorded as the default and
 * marked clean. collectData sends getValue back to the model under the model field description. A
 * secondary-currency mode keeps the primary value in mPrimaryData while a converted value is
 * shown; togglePrimaryToSecondary enters it and revertToPrimary leaves it. At design time the
 * description and format properties are held in local fields instead of on the controller.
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
import com.portal.pfc.ui.IntegerTextField;

import java.beans.Beans;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public class PIAIntegerField extends IntegerTextField implements PAppFieldComponent, PLightComponent, PComponentAttribute, PCollectDataListener, Serializable {

    /**
     * Creates the delegate and the attribute helper, then registers the delegate; a
     * RemoteException from any of these steps is caught and ignored.
     */
    public PIAIntegerField() {
        try {
    	    displayingSecondaryCurrency = false;
            mImpl = new PFieldDelegate(this);
            mAttribImpl = new PComponentAttributeImpl(this);
            mImpl.register();
        } catch(RemoteException e) { }
    }

    /**
     * After this mAttribImpl is null, so the attribute methods (isDirty, setDefault, clear and the
     * others) must not be called on this instance again.
     */
    public void unregister() throws RemoteException {
        mImpl.unregister();
        mAttribImpl = null;
    }

    /**
     * Light components ignore the handle. The vetoable change fires first; if it is vetoed, the
     * controller keeps its old model and no property change is fired.
     */
    public void setModelHandle(PModelHandle data) throws RemoteException {
        if(isLight()) return;
        try {
            fireVetoableChange("modelHandle", null, data);
            mImpl.getController().setModel(data);
            firePropertyChange("modelHandle", null, data);
        } catch(PropertyVetoException e) { }
        viewDataChange(null);
    }

    public PModelHandle getModelHandle() throws RemoteException {
        if(isLight()) return null;
        return mImpl.getController().getModel();
    }

    public boolean isLight() throws RemoteException {
        return mImpl.isLight();
    }

    /**
     * The casts to PFieldBean throughout this class rely on the controller being a PFieldBean.
     */
    public String getControllerClassName() throws RemoteException {
        return "com.portal.bas.comp.PIAFieldBean";
    }

    public Vector getTools() {
        return(mImpl.getTools());
    }

    public void setResourceName(String name) {
        mImpl.setResourceName(name);
    }

    public String getResourceName() {
        return(mImpl.getResourceName());
    }

    public Remote getRemoteComponent() {
        return(mImpl.getRemoteComponent());
    }

    /**
     * The change event always carries null as the old value, so listeners see each call as a
     * change even when the description is the same.
     */
    public void setModelFieldDescription(String fieldDesc) throws RemoteException {
        firePropertyChange("modelFieldDescription", null, fieldDesc);
        if( Beans.isDesignTime() ) modFD = fieldDesc;
        else ((PFieldBean)mImpl.getController()).setModelFieldDescription(fieldDesc);
    }

    public String getModelFieldDescription() throws RemoteException {
        if( Beans.isDesignTime() ) return modFD;
        else return((PFieldBean)mImpl.getController()).getModelFieldDescription();
    }

    public void setDisplayFieldDescription(String fieldDisp) throws RemoteException {
        firePropertyChange("displayFieldDescription", null, fieldDisp);
        if( Beans.isDesignTime() ) dispFD = fieldDisp;
        else ((PFieldBean)mImpl.getController()).setDisplayFieldDescription(fieldDisp);
    }

    public void setJoinDescription(String joinDesc) {
        mJoinDesc = joinDesc;
    }

    public String getJoinDescription() {
        return(mJoinDesc);
    }

    public String getDisplayFieldDescription() throws RemoteException {
        if( Beans.isDesignTime() ) return dispFD;
        else return((PFieldBean)mImpl.getController()).getDisplayFieldDescription();
    }

    /**
     * Unlike the description setters, this fires no property change; at design time the format is
     * held in formatVal, which starts as DEFAULT_FORMAT.
     */
    public void setDisplayFieldFormat(String fieldForm) throws RemoteException {
        if( Beans.isDesignTime() )formatVal = fieldForm;
        else mImpl.setDisplayFieldFormat(fieldForm);
    }

    public String getDisplayFieldFormat() throws RemoteException {
        if( Beans.isDesignTime() ) return formatVal;
        else return(mImpl.getDisplayFieldFormat());
    }

    /**
     * Goes to the controller even at design time, unlike the description and format setters.
     */
    public void setAssociatedClass(String name) throws RemoteException {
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
    
    /**
     * Returns null when the controller call throws RemoteException.
     */
    public String getDataDescriptor() {
        try {
            return getDisplayFieldDescription();
        } catch(RemoteException e) { }
        return null;
    }

    /**
     * The formatted text becomes both the shown text and the recorded default, and the state is
     * set clean, so isDirty afterwards measures edits made from this value onward.
     */
    public void setLightData(Object field) {
    	// In secondary mode the incoming value is kept as the primary value and the converted
    	// value is what gets shown. On a RemoteException the value is shown unconverted and the
    	// secondary mode ends.
    	if (displayingSecondaryCurrency) {
            mPrimaryData = field;
    	    // The controller is handed the raw value before the conversion is asked for, and the
    	    // converted result replaces field for display.
    	    try {
    	    	((PFieldBean)mImpl.getController()).setField(field);
                field = ((PFieldBean)mImpl.getController()).togglePrimaryToSecondary(mPrimaryCur, mSecondaryCur);
		    } catch (RemoteException re) {
		        displayingSecondaryCurrency = false;
		        re.printStackTrace();
		    }
    	}
        // Formatting goes through the delegate, which holds the display field format.
        String fmtData = mImpl.formatData(field);
        setText(fmtData);
        mAttribImpl.setDefault(fmtData);
        mAttribImpl.setClean();
        revalidate();
    }

    /**
     * In secondary mode this is the converted value on screen, not mPrimaryData.
     */
    public Object getLightData() {
        return(getValue());
    }

    public void setHelpID(String id) {
        mImpl.setHelpID(id);
    }

    public String getHelpID() {
        return(mImpl.getHelpID());
    }

    /**
     * The default was stored as a String by setLightData, setDefault or viewDataChange, which is
     * what makes the cast hold; with no default recorded the text is left as it is.
     */
    public void resetToDefault() {
        String s = (String)mAttribImpl.getDefault();
        if (s != null) {
            setText(s);
        }
        mAttribImpl.resetToDefault();
    }
    
    /**
     * Clearing shows "0" rather than empty text.
     */
    public void clear() {
        setText("0");
        mAttribImpl.clear();
    }

    public boolean isRequired() {
        return mAttribImpl.isRequired();
    }

    public void setRequired(boolean b) {
        mAttribImpl.setRequired(b);
    }

    public boolean isError() {
        return mAttribImpl.isError();
    }

    /**
     * With input tracking off, raising the error attaches a PDirtyHandlerText so that later edits
     * reach mAttribImpl, and lowering it detaches it; with tracking on, the listener is left to
     * setInputTracking. Removing before adding keeps it registered once, so setError(true) twice
     * still leaves one listener.
     */
    public void setError(boolean b) {
        mAttribImpl.setError(b);
        if (!isInputTracking()) {
            if (b) {
                if (dirtyListener == null) {
                    dirtyListener = new PDirtyHandlerText(this, mAttribImpl);
                } 
                getDocument().removeDocumentListener(dirtyListener);
                getDocument().addDocumentListener(dirtyListener);
            } else {
                if (dirtyListener != null) getDocument().removeDocumentListener(dirtyListener);
            }
        }
    }

    /**
     * Switching on from off attaches the dirty listener and records the current text as default,
     * so dirtiness is measured from this moment. Switching off detaches the listener.
     */
    public void setInputTracking(boolean b) {
        boolean old = isInputTracking();
        if (!old && b) {
            if (dirtyListener == null) {
                dirtyListener = new PDirtyHandlerText(this, mAttribImpl);
            }
            getDocument().removeDocumentListener(dirtyListener);
            getDocument().addDocumentListener(dirtyListener);
            setDefault();
        } else if (!b && dirtyListener != null) {
            getDocument().removeDocumentListener(dirtyListener);
        }
        // The flag is updated last because the old state read at the start comes from mAttribImpl.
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
        mAttribImpl.setDefault(getText());
    }

    public boolean isCurrencyDisplay() {
        return mAttribImpl.isCurrencyDisplay();
    }

    public void setCurrencyDisplay(boolean b) {
        mAttribImpl.setCurrencyDisplay(b);
    }

    /**
     * Converts through the controller and shows the result. Calling it again while already in
     * secondary mode keeps the mPrimaryData captured by the first call.
     */
    public Object togglePrimaryToSecondary(int primary, int secondary) throws RemoteException {
        // Capturing only outside secondary mode matters: on a second toggle getLightData would
        // return the converted value and it would be recorded as primary.
        if (!displayingSecondaryCurrency) mPrimaryData = getLightData();
        mPrimaryCur = primary;
        mSecondaryCur = secondary;
        Object o = ((PFieldBean)mImpl.getController()).togglePrimaryToSecondary(primary, secondary);
        displayingSecondaryCurrency = false;
        setLightData(o);
        // The flag is set after setLightData so that the already converted value is not
        // converted a second time.
        displayingSecondaryCurrency = true;
        return o;
    }

    /**
     * The flag is cleared before setLightData so mPrimaryData is shown as it is, not converted
     * again.
     */
    public void revertToPrimary(int primary) throws RemoteException {
        displayingSecondaryCurrency = false;
        setLightData(mPrimaryData);
    }

    /**
     * Only "field" events change the display, using the same format-show-default-clean steps as
     * setLightData but without currency conversion. Any exception shows the "error.display"
     * message through the client services; a null event is ignored.
     */
    public void viewDataChange(PViewDataChangeEvent event) throws RemoteException {
        if (event == null) return;
        try {
            if (event.getDataName().equals("field")) {
                Object val = event.getData();
                String fmtData = mImpl.formatData(val);
                setText(fmtData);
                mAttribImpl.setDefault(fmtData);
                mAttribImpl.setClean();
                revalidate();
            }
        } catch(Exception e) {
            PClientContext.getServices().errorMsg(this, "error.display", true);
        }
    }
    
    /**
     * Skipped when no model field description is set. With forceResponse the value is written even
     * when null; otherwise it is written only if non-null and either tracking is off or the field
     * is dirty. For example, with tracking on and no edit since the last setLightData, nothing is
     * written. A RemoteException marks this component invalid on the event.
     */
    public void collectData(PCollectDataEvent event) {

        try {   
            if (getModelFieldDescription() == null) return;

            PModelHandle model = event.getModel();
            Object val = getValue();

            // Both branches require editable, visible and enabled, so a hidden or disabled field
            // never writes to the model.
            if ( event.forceResponse() && isEditable() && isVisible() && isEnabled() ) {
                PClientContext.getServices().setModelField(model, getModelFieldDescription(), val);
            } else
            if ( isEditable() && isVisible() && isEnabled() ) {
                if (!isInputTracking() || isDirty()) {
                     if(val != null)PClientContext.getServices().setModelField(model, getModelFieldDescription(), val);
                }
          }
        } catch (RemoteException re) {
        	re.printStackTrace();
        	event.setInvalidComponent(this);
      }
    }

    private String mJoinDesc = null;
    /**
     * The delegate, attribute helper and dirty listener are transient, so they are not written
     * when the component is serialized.
     */
    private transient PFieldDelegate mImpl;
    private transient PComponentAttributeImpl mAttribImpl;
    private transient PDirtyHandlerText dirtyListener;

    /**
     * The value shown before entering secondary mode; revertToPrimary shows it again.
     */
    protected Object mPrimaryData;
    /**
     * Currency codes passed to the controller's conversion; setLightData reuses them while in
     * secondary mode.
     */
    protected int mPrimaryCur;
    protected int mSecondaryCur;
    /**
     * While true, setLightData converts each incoming value before showing it.
     */
    private boolean displayingSecondaryCurrency;
    
    /**
     * Design-time holders for the description and format properties.
     */
    private String modFD = "", dispFD = "", formatVal = DEFAULT_FORMAT;

    private static final String DEFAULT_FORMAT = "{0}";

}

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
import com.portal.pfc.ui.DecimalTextField;

import java.beans.Beans;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
@see JTextField
*/
public class PIANumberField
  extends       DecimalTextField
  implements    PAppFieldComponent, PLightComponent, PComponentAttribute, PCollectDataListener, Serializable
{
    /**
     * These helpers are transient and built only in the constructor, which deserialization does
     * not run, so they come back null after deserialization.
     */
    protected transient PFieldDelegate mImpl;
    protected transient PComponentAttributeImpl mAttribImpl;
    private transient PDirtyHandlerText dirtyListener;
    /**
     * mPrimaryData holds the primary-currency value while a secondary currency is shown;
     * mPrimaryCur and mSecondaryCur are the ids from the last toggle.
     */
    protected Object mPrimaryData;
    protected int mPrimaryCur, mSecondaryCur;
    /**
     * allowNULLVals starts false, so collectData skips an empty field unless
     * setNullValuesAllowed(true) is called.
     */
    private boolean displayingSecondaryCurrency, allowNULLVals;

        /**
        Construct a default PIANumberField.
        */
        public PIANumberField() {
          try {
            //
            // WARNING!    Never modify an instance block!   It is not called by serialization.
            //
            displayingSecondaryCurrency = false;
            // The delegate must exist before register() and before setDisplayFieldFormat, which
            // forwards to it outside design time.
            mImpl = new PFieldDelegate(this);
            mAttribImpl = new PComponentAttributeImpl(this);
            mImpl.register();
            // At design time this stores "{0,number}" in formatVal, replacing its "{0}"
            // initializer.
            setDisplayFieldFormat("{0,number}");
          } catch (RemoteException e) {}
    } //   PIANumberField()


        /**
        Unregister this component from the RMI listener on the server.
        */
        public void unregister() throws RemoteException {
          // After this call the attribute helper is null, so methods that use it (isDirty,
          // setError, clear and others) must not be called again.
          mImpl.unregister();
          mAttribImpl = null;
        } //   unregister()


        /**
        Set the model handle for this component.   The model handle is used by this component to model
        a specific PCM opcode response.
        */
        public void setModelHandle(PModelHandle data) throws RemoteException {
          // Lightweight components have no controller model; the call is ignored and fires no
          // events.
          if (isLight()) return;   // Do nothing for lightweight components

          try {
            // Fire a pre-change veto event
            fireVetoableChange("modelHandle", null, data);
            // A veto skips this step, so the controller keeps its old model. The events report a
            // null old value, so listeners always see a change.
            mImpl.getController().setModel(data);
            firePropertyChange("modelHandle", null, data);
          } catch (PropertyVetoException pve) {}

          viewDataChange(null);
        } //   setModelHandle()


        /**
        Returns the model handle for this component.
        @see #setModelHandle
        */
        public PModelHandle getModelHandle() throws RemoteException {
          if (isLight()) return null;   // Do nothing for lightweight components

          return mImpl.getController().getModel();
        } //   getModelHandle()


        /**
        Returns true if this component is lightweight.
        */
        public boolean isLight() throws RemoteException {
          return mImpl.isLight();
        } //   isLight()


        /**
        This method returns the name of the class that implements the remote controller for this PAppFieldComponent.
        @see PAppFieldComponent#getControllerClassName
        */
        public String getControllerClassName() throws RemoteException {
          // The casts of getController() to PFieldBean in this class assume a controller of this
          // type.
          return "com.portal.bas.comp.PIAFieldBean";
        } //   getControllerClassName()


        /**
        Returns an array of supplementary tools and objects for use in this component.   Typically this may
        be the ListData for a popup Selection Dialog.
        @see PAppFieldComponent#getTools
        */
        public Vector getTools() {
          return mImpl.getTools();
        } //   getTools()

        /**
        @see PAppFieldComponent#setResourceName
        */
        public void setResourceName(String name) {
          mImpl.setResourceName(name);
        } //   setResourceName()

        /**
        @see PAppFieldComponent#getResourceName
        */
        public String getResourceName() {
          return mImpl.getResourceName();
        } //   getResourceName()

        /**
        @see PAppFieldComponent#getRemoteComponent
        */
        public Remote getRemoteComponent() {
          return mImpl.getRemoteComponent();
        } //   getRemoteComponent()


        /**
        Set the model Field Description for this component.
        */
        public void setModelFieldDescription(String fieldDesc) throws RemoteException {
          // The property event fires before the value is stored. At design time only modFD changes
          // and no controller is touched.
          firePropertyChange("modelFieldDescription", null, fieldDesc);
          if (Beans.isDesignTime())
            modFD = fieldDesc;
          else
            ((PFieldBean)mImpl.getController()).setModelFieldDescription(fieldDesc);
        } //   setModelFieldDescription()


        /**
        Get the model Field Description for this component.
        */
        public String getModelFieldDescription() throws RemoteException {
          if (Beans.isDesignTime())
            return modFD;
          else
            return ((PFieldBean)mImpl.getController()).getModelFieldDescription();
        } //   getModelFieldDescription()


        /**
        Set the display Field Description for this component.
        */
        public void setDisplayFieldDescription(String fieldDisp) throws RemoteException {
          firePropertyChange("displayFieldDescription", null, fieldDisp);
          if (Beans.isDesignTime())
            dispFD = fieldDisp;
          else
            ((PFieldBean)mImpl.getController()).setDisplayFieldDescription(fieldDisp);
        } //   setDisplayFieldDescription()


        /**
        Get the display Field Description for this component.
        */
        public String getDisplayFieldDescription() throws RemoteException {
          if (Beans.isDesignTime())
            return dispFD;
          else
            return ((PFieldBean)mImpl.getController()).getDisplayFieldDescription();
        } //   getDisplayFieldDescription()


        /**
        Set the display field format for this component.
        */
        public void setDisplayFieldFormat(String fieldForm) throws RemoteException {

          // Unlike the description setters, no property change event is fired for the format.
          if (Beans.isDesignTime())
            formatVal = fieldForm;
          else
            mImpl.setDisplayFieldFormat(fieldForm);
        } //   setDisplayFieldFormat()

        /**
        Get the display field format for this component.
        */
        public String getDisplayFieldFormat() throws RemoteException {
          if (Beans.isDesignTime())
            return formatVal;
          else
            return mImpl.getDisplayFieldFormat();
        } //   getDisplayFieldFormat()

        /**
        Set the associated java class (used for classname mapping between the opcode results and the system
        DD) for this field.
        */
        public void setAssociatedClass(String name) throws RemoteException {
          // There is no design-time branch here, so a live controller is required even in a
          // builder.
          firePropertyChange("associatedClass", null, name);
          ((PFieldBean)mImpl.getController()).setAssociatedClass(name);
        } //   setAssociatedClass()



        /**
        Return the associated java class (used for systemDD to classname mapping between opcode results and data)
        for this field.
        @see #setAssociatedClass
        */
        public String getAssociatedClass() throws RemoteException {
          return ((PFieldBean)mImpl.getController()).getAssociatedClass();
        } //   getAssociatedClass()

        /**
        Set the value of this field.

        @see #getField
        @see #setLightData
        @see #getLightData
        */
        public void setField(Object field) throws RemoteException {
            // Same path as setLightData, so a value set while a secondary currency is displayed is
            // treated as primary and converted.
            setLightData(field);
        } //   setField()

        /**
        Returns the Object value of this field as a plain java Object.
        @see #setField
        @see #setLightData
        @see #getLightData
        */
        public Object getField() throws RemoteException {
            return getLightData();
        }


        /** @see PLightComponent#getDataDescriptor */
        public String getDataDescriptor() {
            try {
              // A failed remote call maps to null, the same result as an unset descriptor.
              return getDisplayFieldDescription();
            } catch (RemoteException e) {
              return null;
            }
        } //   getDataDescriptor()


        /** @see PLightComponent#setLightData */
        public void setLightData(Object field) {
         // While a secondary currency is displayed, incoming values are taken as primary: they are
         // stored for revertToPrimary, pushed to the controller, and the converted amount is what
         // gets shown.
         if (displayingSecondaryCurrency) {
          mPrimaryData = field;
          try {
            ((PFieldBean)mImpl.getController()).setField(field);
            field = ((PFieldBean)mImpl.getController()).togglePrimaryToSecondary(mPrimaryCur, mSecondaryCur);
          } catch (RemoteException re) {
            displayingSecondaryCurrency = false;
            re.printStackTrace();
          }
         }

         String fmtData = mImpl.formatData(field);

         if (field != null)
          setText(fmtData);
         else
          setText("");

         // Loaded data becomes the default and the field is marked clean, so a load is never
         // counted as a user edit.
         mAttribImpl.setDefault(fmtData);
         mAttribImpl.setClean();
         revalidate();
        } //   setLightData()


        /** @see PLightComponent#getLightData */
        public Object getLightData() {
            // Reads the text field's value, not mPrimaryData.
            return getValue();
        }

       /**
       Set the help ID for this component.
       */
       public void setHelpID(String id) {
         mImpl.setHelpID(id);
       } //   setHelpID()

       /**
       Get the help ID for this component.
       */
       public String getHelpID() {
         return mImpl.getHelpID();
       } //   getHelpID()


    /** Resets this component to its default value.
      */
    public void resetToDefault() {
      Object val = mAttribImpl.getDefault();
      // A null default leaves the text as it is, but the attribute state is still reset.
      if (val != null) {
        String fmtData = mImpl.formatData(val);
        setText(fmtData);
      }
      mAttribImpl.resetToDefault();
    } //   resetToDefault()


    /** Set the value of this component to "0". */
    public void clear() {
      // Writes "0" rather than an empty string, so collectData later sees a value even when nulls
      // are not allowed.
      setText("0");
      mAttribImpl.clear();
    } //   clear()

    /** Returns true if a value is required for this component. */
    public boolean isRequired() {
      return mAttribImpl.isRequired();
    } //   isRequired()

    /** Set the EditRequired state for this component.
        @see #isRequired
    */
    public void setRequired(boolean b) {
      mAttribImpl.setRequired(b);
    } //   setRequired()

    /** Returns true if this component is in an ERROR state.
        Error is set using the setError method.
        @see #setError
    */
    public boolean isError() {
      return mAttribImpl.isError();
    }

    /** Set Error status for this component.
    */
    public void setError(boolean b) {
      mAttribImpl.setError(b);
      // Set the error tracking state for this component.
      if (!isInputTracking()) {
        if (b) {
           // Created once and reused, so tracking and error mode share one listener instance.
           if (dirtyListener == null) dirtyListener = new PDirtyHandlerText(this, mAttribImpl);
           getDocument().removeDocumentListener(dirtyListener);
           getDocument().addDocumentListener(dirtyListener);
        } else {
          if (dirtyListener != null) getDocument().removeDocumentListener(dirtyListener);
        }
      }
    } //   setError()


    /**
    Turns on and off input tracking for this component.   Input tracking allows this container to track changes
    and modifications to the data field as the user modifies or updates the field.

    Turning input tracking on will set the current display value as a default.
    */
    public void setInputTracking(boolean b) {

      boolean old = isInputTracking();

      // Only the off-to-on transition attaches the listener and snapshots the current text as the
      // default, so turning tracking on twice does not add a second listener.
      if (!old && b) {
        if (dirtyListener == null) dirtyListener = new PDirtyHandlerText(this, mAttribImpl);
        getDocument().removeDocumentListener(dirtyListener);
        getDocument().addDocumentListener(dirtyListener);
        setDefault();
      } else if (!b) {
        // Turning tracking off always detaches the listener, including one that error mode
        // attached.
        if (dirtyListener != null) getDocument().removeDocumentListener(dirtyListener);
      }
      mAttribImpl.setInputTracking(b);
    }


    /** Returns true if this component is tracking input.
    */
    public boolean isInputTracking() {
      return mAttribImpl.isInputTracking();
    }

    /** Sets the dirty state of this component to clean.
    */
    public void setClean() {
      mAttribImpl.setClean();
    }


    /** Returns true if this component's model data has been modified (dirty).
    */
    public boolean isDirty() {
      return mAttribImpl.isDirty();
    } //   isDirty()


    /** Stores the current text as the default value of this component.
        @see #resetToDefault
    */
    public void setDefault() {
      mAttribImpl.setDefault(getText());
    } //   setDefault()

    /** Returns true if this component makes use of currency or money units values.
        @see #setCurrencyDisplay(boolean)
    */
    public boolean isCurrencyDisplay() {
      return mAttribImpl.isCurrencyDisplay();
    } //   isCurrencyDisplay()


    /** Set this component as a currency display object.
        This means that this field can potentially display values in different
        units of money (e.g, USD, PTE etc.)
        @see #isCurrencyDisplay()
    */
    public void setCurrencyDisplay(boolean b) {
      mAttribImpl.setCurrencyDisplay(b);
    } //   setCurrencyDisplay()


    /** Converts a current primary currency to a secondary.
        This method is a vehicle for performing a round-trip
        server invocation to perform a currency conversion.
    */
    public Object togglePrimaryToSecondary(int primary, int secondary) throws RemoteException {
      // The shown value is saved first so revertToPrimary can restore it without a server call.
      if (!displayingSecondaryCurrency) mPrimaryData = getLightData();
      mPrimaryCur = primary;
      mSecondaryCur = secondary;
      Object o = ((PFieldBean)mImpl.getController()).togglePrimaryToSecondary(primary, secondary);
      // setLightData runs with the flag cleared, so the converted value is shown as is instead of
      // being treated as primary and converted again.
      displayingSecondaryCurrency = false;
      setLightData(o);
      displayingSecondaryCurrency = true;
      return o;
    } //   togglePrimaryToSecondary()


    /** Reverts a current secondary currency field display back to its default
        currency.   This assumes that a prior call to togglePrimaryToSecondary was
        made on this instance.
    */
    public void revertToPrimary(int primary) throws RemoteException {
          // The flag is cleared first so setLightData shows mPrimaryData directly instead of
          // converting it.
          displayingSecondaryCurrency = false;
          setLightData(mPrimaryData);
    } //   revertToPrimary()



    ///////////////////////////////////////////////////////////////////////////////////////////
    // PViewDataChangeListener interface implementation
    //
    public void viewDataChange(PViewDataChangeEvent event) throws RemoteException {
        try {
          // Only "field" events update the display; other data names and a null event are
          // ignored. Any failure is reported as "error.display" rather than thrown.
          if (event == null) return;
          if (event.getDataName().equals("field")) {
            Object val = event.getData();
            String fmtData = mImpl.formatData(val);
            setText(fmtData);
            mAttribImpl.setDefault(fmtData);
            mAttribImpl.setClean();
            revalidate();
          }
        } catch (Exception e) {
          PClientContext.getServices().errorMsg(this, "error.display", true);
        }
    } //   viewDataChange()



    /////////////////////////////////////////////////////////////////////////////////////////////
    // PCollectDataListener
    //

    /**
     *   Sets whether or not a NULL (empty) value is set in the model if this text field is authorized
     *   to set a model value upon a collectData event, and the current text field has no data.
     *   If the allowNULLvals = false, then no model field is set.   Otherwise, a (null) field value will
     *   be set in the model.
     */
     public void setNullValuesAllowed(boolean b) {
         allowNULLVals = b;
     } //   setNullValuesAllowed()


     /**
     *   Returns true if this field allows setting of (null) field values into the model, if the
     *   text field is set to collectData upon a collectData event.
     */
     public boolean getNullValuesAllowed() {
         return allowNULLVals;
     } //   getNullValuesAllowed()


     /**
      * Writes this field's value into the event's model. A null model field description means the
      * field is unbound; at design time it is "" until set.
      */
     public void collectData(PCollectDataEvent event) {
         try {
             // Do nothing if no datafield description is specified
             if (getModelFieldDescription() == null)
               return;

             PModelHandle model = event.getModel();
             Object       val = null;
             // Blank or whitespace-only text counts as empty: val stays null, and when nulls are
             // not allowed the method stops here.
             if (getText() != null && getText().trim().length() != 0)
               val = getValue();
             else if (!allowNULLVals)
               return;

               // A forced response writes val, even null, regardless of dirty state; the block
               // below may then write the same value a second time.
               if (event.forceResponse() && isEditable() && isVisible() && isEnabled()) {
                    // Force the field data into the model, overriding anything that's been there
                    // if and only if the field is editable, visible and enabled.
                    PClientContext.getServices().setModelField(model,
                                                               getModelFieldDescription(), val);
                }

                // In order to set the model field for this component, the field must be
                // (a) editable (b) visible, and (c) enabled.
                // Inputs only need to be tracked if there have been state changes.   If there have been no state
                // changes, then collectData() should not override the model data.
                if (!isEditable() || !isVisible() || !isEnabled())
                    return;

                // Without tracking every collect writes; with tracking only edited fields do. A
                // null val is never written on this path, so null reaches the model only through a
                // forced response.
                if (!isInputTracking() || isDirty()) {
                   if (val != null)
                       PClientContext.getServices().setModelField(model, getModelFieldDescription(), val);
                } //   if (!tracking || dirty)
         } catch (RemoteException re) {
           // collectData declares no exceptions, so remote failures are printed instead of
           // propagated, and the field is marked invalid.
           re.printStackTrace();
           event.setInvalidComponent(this);
         }
     } //   collectData()


    /**
     * These back the design-time branches; at run time the controller holds the values.
     */
    private String modFD = "";
    private String dispFD = "";
    private String formatVal = DEFAULT_FORMAT;
    /**
     * Declared after formatVal but a compile-time constant, so formatVal's initializer reads
     * "{0}", not null.
     */
    private static final String DEFAULT_FORMAT = "{0}";
}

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

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JRadioButton;

/**
 * PIABooleanEnumRadioField is used to display an immutable boolean or enumerated
 * value with the addition of a descriptive piece of text. 
 * 
 */
public class PIABooleanEnumRadioField extends JRadioButton implements
      PAppFieldComponent, PLightComponent, PComponentAttribute,
      PCollectDataListener, ItemListener, Serializable {

   /**
    * The default constructor.
    */
   public PIABooleanEnumRadioField() {
      // Create the internal controller component
      // The true and false codes default to 1 and 0.
      mTrueValue = 1;
      mFalseValue = 0;
      try {
         // RemoteException from creating or registering the delegate is rethrown unchecked.
         mImpl = new PFieldDelegate(this);
		 mAttribImpl = new PComponentAttributeImpl(this);
         mImpl.register();
      }
      catch (RemoteException e) {
         throw new IllegalStateException(e.toString());
      }
   }

   /**
    * Manual destruction of this component.
    * 
    * @exception RemoteException
    *               should a network error occur
    */
   public void unregister() throws RemoteException {
      mImpl.unregister();
	  // After this, the attribute methods have no helper to delegate to.
	  mAttribImpl = null;
   }

   /**
    * Set the PModelHandle for this component.
    * 
    * @param data
    *           the model handle to be used this component
    * @exception RemoteException
    *               should a network error occur
    */
   public void setModelHandle(PModelHandle data) throws RemoteException {
      // if light mode, don't set model handle
      if (isLight())
         return;
      try {
         // A listener may veto the handle. The model is then not set and no change event fires,
         // but viewDataChange still runs.
         fireVetoableChange("modelHandle", null, data);
         mImpl.getController().setModel(data);
         firePropertyChange("modelHandle", null, data);
      }
      catch (PropertyVetoException e) {
      }
      viewDataChange(null);
   }

   /**
    * Get the PModelHandle that this component is tied to.
    * 
    * @return the model handle used by this component
    * @exception RemoteException
    *               should a network error occur
    */
   public PModelHandle getModelHandle() throws RemoteException {
      // if light mode, modelhandle is never set
      if (isLight())
         return null;
      return mImpl.getController().getModel();
   }

   /**
    * @return whether this component is in light mode
    */
   public boolean isLight() throws RemoteException {
      return mImpl.isLight();
   }

   /**
    * Hook method call by container design tools.
    * 
    * @return a string describing the attached controller classes usable by this
    *         component
    */
   public String getControllerClassName() throws RemoteException {
      return "com.portal.bas.comp.PIAFieldBean";
   }

   /**
    * Hook method called by container design tools.
    * 
    * @return a vector of instances of classes implementing the PTool interface
    */
   public Vector getTools() {
      return mImpl.getTools();
   }

   /**
    * Set the name that the remote component associated with this component is
    * bound to.
    * 
    * @param name
    *           name of the rmi binding
    */
   public void setResourceName(String name) {
      mImpl.setResourceName(name);
   }

   /**
    * Return the stored name of the remote resource. Null means that no remote
    * resource is in use and that some locally initialized behavior should be
    * used.
    * 
    * @return value of the resourceName property
    */
   public String getResourceName() {
      return mImpl.getResourceName();
   }

   /**
    * Return the remote object associated with this component.
    * 
    * @return the remote component for this component
    */
   public Remote getRemoteComponent() {
      return mImpl.getRemoteComponent();
   }

   /**
    * Used to set the model descriptor for this field.
    * 
    * @param fieldDesc
    *           string indicating the model field
    */
   public void setModelFieldDescription(String fieldDesc) throws RemoteException {
	  // Generate property change notification
      firePropertyChange("modelFieldDescription", null, fieldDesc);
      // At design time the description is kept locally, because no controller is consulted then.
      if ( Beans.isDesignTime() )
	     modFD = fieldDesc;
	  else
         ((PFieldBean) mImpl.getController()).setModelFieldDescription(fieldDesc);
   }

   /**
    * Used to get the model descriptor for this field.
    * 
    * @return the model field string
    * @exception RemoteException
    *               should a network error occur
    */
   public String getModelFieldDescription() throws RemoteException {
      if ( Beans.isDesignTime() )
	     return modFD;
	  else
         return ((PFieldBean) mImpl.getController()).getModelFieldDescription();
   }

   /**
    * Used to set the display field descriptor for this field.
    * 
    * @param fieldDisp
    *           string indicating the display field
    */
   public void setDisplayFieldDescription(String fieldDisp)
         throws RemoteException {
	  // Generate property change notification
      firePropertyChange("displayFieldDescription", null, fieldDisp);
      if ( Beans.isDesignTime() )
	     dispFD = fieldDisp;
	  else
         ((PFieldBean) mImpl.getController()).setDisplayFieldDescription(fieldDisp);
   }

   /**
    * Used to determine the display field descriptor for this field.
    * 
    * @return the display field string
    * @exception RemoteException
    *               should a network error occur
    */
   public String getDisplayFieldDescription() throws RemoteException {
      if ( Beans.isDesignTime() )
	     return dispFD;
	  else
         return ((PFieldBean) mImpl.getController()).getDisplayFieldDescription();
   }

   /**
    * Used to set the display format for this field.
    * 
    * @param fieldForm
    *           the format descriptor for the field
    */
   public void setDisplayFieldFormat(String fieldForm) throws RemoteException {
      if ( Beans.isDesignTime() )
	     formatVal = fieldForm;
	  else
         mImpl.setDisplayFieldFormat(fieldForm);
   }

   /**
    * Used to get the display format for this field.
    * 
    * @return the display format descriptor
    * @exception RemoteException
    *               should a network error occur
    */
   public String getDisplayFieldFormat() throws RemoteException {
      if ( Beans.isDesignTime() )
	     return formatVal;
	  else
         return mImpl.getDisplayFieldFormat();
   }

   /**
    * Used to set the associated class for this field.
    * 
    * @param name
    *           qualified class name the value object wraps
    */
   public void setAssociatedClass(String name) throws RemoteException {
      firePropertyChange("associatedClass", null, name);
      ((PFieldBean) mImpl.getController()).setAssociatedClass(name);
   }

   /**
    * Used to get the associated class for this field.
    * 
    * @return the qualified class name describing the component
    * @exception RemoteException
    *               should a network error occur
    */
   public String getAssociatedClass() throws RemoteException {
      return ((PFieldBean) mImpl.getController()).getAssociatedClass();
   }

   /**
    * Used to set the value of this field.
    * 
    * @param field
    *           the value object (<code>Integer</code> or <code>Boolean</code>)
    * @exception RemoteException
    *               should a network error occur
    */
   public void setField(Object field) throws RemoteException {
      setLightData(field);
   }

   /**
    * Used to retrieve the value of this field.
    * 
    * @return the value object as an <code>Integer</code>
    * @exception RemoteException
    *               should a network error occur
    */
   public Object getField() throws RemoteException {
      return getLightData();
   }

   /**
    * Used to set the internal data in a light component.
    * 
    * @param field
    *           the <code>Integer</code> or <code>Boolean</code> value that is in the light component
    */
   public void setLightData(Object field) {
      if (field instanceof Integer) {
			// Only an Integer equal to the true code selects. Every other Integer deselects, even
			// one that is not the false code.
			getModel().setSelected(((Integer) field).intValue() == mTrueValue);
      }
      else if (field instanceof Boolean) {
         // Types other than Integer and Boolean leave the selection unchanged, but it still
         // becomes the default below.
         getModel().setSelected(((Boolean) field).booleanValue());

      }
		// The value from the model becomes the default and is marked clean, so it is not reported
		// back as an edit.
		setDefault();
		setClean();
		repaint();	  
   }

   /**
    * Used to retrieve the internal data in a light component.
    * 
    * @return an Integer containing the true or false value, depending on the selection
    */
   public Object getLightData() {
   		// Always returns one of the two codes. With the defaults, a selected button gives Integer
   		// 1.
   		if (getModel().isSelected()) {
			return  new Integer(mTrueValue);
   		}
   		else {
			return new Integer(mFalseValue);
   		}
   }

   /**
    * Used to retrieve the internal data in a light component.
    * 
    * @return the descriptor name for the data, or <code>null</code> is no
    *         descriptor exists
    */
   public String getDataDescriptor() {
      try {
         return getDisplayFieldDescription();
      }
      catch (RemoteException e) {
         return null;
      }
   }

   /**
    * Used to associate a help id with this component.
    * 
    * @param id
    *           the id of the help record for this component
    */
   public void setHelpID(String id) {
      mImpl.setHelpID(id);
   }

   /**
    * Used to determine the help id associated with this component.
    * 
    * @return the id of the help record for this component
    */
   public String getHelpID() {
      return mImpl.getHelpID();
   }

   /**
    * Resets the component to its default value and cleans it.
    */
   public void resetToDefault() {
      // The default is stored as a Boolean by setDefault and setInputTracking, so this cast relies
      // on that.
      Boolean defaultValue = (Boolean) mAttribImpl.getDefault();
	  if ( defaultValue != null )
	     getModel().setSelected(defaultValue.booleanValue());
	  // The selection is restored before the attribute state is reset.
	  mAttribImpl.resetToDefault();
   }

   /**
    * Clears the selection of the component.
    */
   public void clear() {
 	  // Oh just clear everything baby
	  getModel().setSelected(false);
	  mAttribImpl.clear();
  }

   /**
    * The required propery.
    * 
    * @return the required property
    */   
   public boolean isRequired() {
      return mAttribImpl.isRequired();
   }

   /**
    * The required property.
    * 
    * @param required required state
    */   
   public void setRequired(boolean required) {
      mAttribImpl.setRequired(required);
   }

   /**
    * The error property.
    * 
    * @return the error property
    */   
   public boolean isError() {
      return mAttribImpl.isError();
   }

   /**
    * The error property.
    * 
    * @param error error state
    */   
   public void setError(boolean error) {
      mAttribImpl.setError(error);
   }

   /**
    * Turns on and off the input tracking mode of this component. In the input tracking
	* mode, this component maintains its defaul and dirty state and will telll the model
	* to update its value when this component changes. 
    * 
    * @param value tracking state
    */
   public void setInputTracking(boolean value) {
      //Update internal
	  boolean oldValue = isInputTracking();
	  // The listener is added only on an off-to-on change, so it is never registered twice. The
	  // current selection becomes the baseline for dirty tracking.
	  if (!oldValue && value) {
	     addItemListener(this);
 	     mAttribImpl.setDefault(new Boolean(isSelected()));
	  }
	  else if ( !value )
	     removeItemListener(this);
	  mAttribImpl.setInputTracking(value);
   }

   /**
    * Indicated whether this component is in the input tracking mode.
	* In the input tracking
	* mode, this component maintains its defaul and dirty state and will telll the model
	* to update its value when this component changes. This method is for internal use.
    * 
    * @return the tracking state
    */
   public boolean isInputTracking() {
      return mAttribImpl.isInputTracking();
   }   

   /**
	* Clears the dirty state of this component. This method is for internal use.
	*/
   public void setClean() {
      mAttribImpl.setClean();
   }

   /**
	* Indicates the dirty state of this component. This method is for internal use.
	*
	* @return the dirty state of this component
	*/
   public boolean isDirty() {
      return mAttribImpl.isDirty();
   }

   /**
	* Sets the state of this component to be its default. This method is
	* for internal use.
	*/
   public void setDefault() {
      // Stored as a Boolean, which itemStateChanged and resetToDefault read back.
      mAttribImpl.setDefault(new Boolean(isSelected()));
   }   
   
   /**
	* Sets the currency display property.
	*
	* @param value currency property
	*/
   public void setCurrencyDisplay(boolean value) {
      mAttribImpl.setCurrencyDisplay(value);
   }

   /**
	* Indicates the currency display property.
	*
	* @return the currency display property
	*/
   public boolean isCurrencyDisplay() {
      return mAttribImpl.isCurrencyDisplay();
   }   

   /** 
	* Currency field method. This method must be implemented because this component can be used
	* in a CurrencyField. This method will always returns null in this implementation.
	*
	* @param displayValue current display precision
	* @param nativeValue current native precision
	* @return null;
	* @exception remote (rmi) exception
	*/   
   public Object togglePrimaryToSecondary(int displayValue, 
	                                      int nativeValue)
		 throws RemoteException {
	  return null;
   }

   /** 
	* Currency field method. This method must be implemented because this component can be used
	* in a CurrencyField. This method does nothing in this implementation.
	*
	* @param displayValue current display precision
	* @exception remote (rmi) exception
	*/   
   public void revertToPrimary(int displayValue) throws RemoteException {
	  // Do nothing
   }
   
	/**
	 * True value in constraint property.
	 *
	 * @param trueVal int value
	 */
	public void setTrueValue(int trueVal) {
		mTrueValue = trueVal;
	}

	/**
	 * True value attribute.
	 *
	 * @return int value that is true in constraint
	 */
	public int getTrueValue() {
		return mTrueValue;
	}

	/**
	 * False value in constraint property.
	 *
	 * @param falseVal int value
	 */
	public void setFalseValue(int falseVal) {
		mFalseValue = falseVal;
	}

	/**
	 * False value attribute.
	 *
	 * @return int value that is false in constraint
	 */
	public int getFalseValue() {
		return mFalseValue;
	}

   /**
    * The model calls this method to indicate that data has changed. This handler
    * updates the <code>field</code> value for the corresponding view field.
    *
    * @param event the event describing new data
    */
   public void viewDataChange(PViewDataChangeEvent event) throws RemoteException {

      // Only data named "field" updates the display. Any exception is shown as an error message
      // instead of being thrown.
      try {
         // Set and display the data value
         if ( event != null && event.getDataName().equals("field") ) {
            Object val = event.getData();

            // Update the display with the model value
            setLightData(val);
   		}
      }
      catch (Exception e) {
//       Put up an error message
	     PClientContext.getServices().errorMsg(this,  "error.display", true);
      }
   }

   /**
    * The local controller is asked to collect data in accordance
    * with the event type.  This fetches the latest representation
    * of the App field data and writes it to the model.
    *
    * @param event the event describing the reason for the collect
    */
   public void collectData(PCollectDataEvent event) {
      try {
         if (getModelFieldDescription() == null)
			return;
         
         PModelHandle model = event.getModel();
         // Starts at the false code, so an unselected button writes mFalseValue and val is never
         // null.
         Object val = new Integer(mFalseValue);

         // A hidden or disabled button writes nothing, even on a forced response. Otherwise it
         // writes when tracking is off, when it is dirty, or when a response is forced.
         if (!isVisible() || !isEnabled())
   		    return;

         //Changed field or Default required or forced response
         if ((!isInputTracking()) || isDirty() || event.forceResponse()) {
		    if (getModel().isSelected()) {
			   val = new Integer(mTrueValue);
    		}

            // Do this crap for backward compatability
            if ( val != null || event.forceResponse() )
               PClientContext.getServices().setModelField(model, getModelFieldDescription(), val);
         }
      }
      catch(RemoteException re) {
         re.printStackTrace();
         event.setInvalidComponent(this);
      }
	}	

	 /**
	  * Internal call back method used to track state changes.
	  */
	public void itemStateChanged(ItemEvent e) {
	   // Any toggle clears a pending error flag.
	   if (isError()) {
	      setError(false);
	   }
	   // The button is dirty only while the selection differs from the default, so toggling back
	   // makes it clean again.
	   boolean state = isSelected();
	   if (state ==  ((Boolean) mAttribImpl.getDefault()).booleanValue())
	      setClean();
	   else
	      mAttribImpl.setDirty();
	}

   // Internal attributes
   private String formatVal = "{0}" ; 
   
   private static final String DEFAULT_FORMAT = "{0}" ; 
   private String     modFD = "";
   private String     dispFD = "";
   /**
    * Transient fields are not serialized and are null after deserialization, since this
    * constructor does not run then.
    */
   private transient PFieldDelegate mImpl;
   private transient PComponentAttributeImpl mAttribImpl;
   int mTrueValue;
   int mFalseValue;   
}

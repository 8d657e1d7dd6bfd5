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

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.Beans;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JTextField;

/**
 * This component is a Text field component that plugs into the
 * Infranet Application layer of the Universal Client and is used
 * to represent data that is single lined of limited length, such
 * as last or first name.
 *
 * <B>Required Application Component Properties</B>
 * This list of properties are required by the any Application component.
 *
 * <br>- DisplayFieldDescription: This describes an available field that can be
 * retrieved from (and/or sent to) a server module. This field
 * is displayed by this component.
 *
 * <br>- ModelFieldDescription: This describes an available field that can be
 * retrieved from (and/or sent to) a server module. This field is
 * kept in the canonical language of the server.
 *
 * <br>- AssociatedClass: This is the delegate class and associates this
 * component with its corresponding delegate.
 *
 * <br>- DisplayFieldFormat: This property indicates the Java Message Format
 * to be used to display any information within this component.
 *
 * <br>- ModelHandle: This property is the connection to a model handle;
 * this is the handle in which changes to data and the current transaction 
 * is stored.
 */
public class PIATextField extends JTextField 
															implements PAppFieldComponent, 
																				 PLightComponent, 
																				 PComponentAttribute, 
                                         PCollectDataListener,
	                                       Serializable, FocusListener
{
	/**
	 * Constructs this PIATextField.
	 */
	public PIATextField()
	{
		try
		{
			// Both helpers must exist before register() runs, since registering hands this
			// component to the delegate. The focus listener is what makes focusGained select the
			// whole text.
			mImpl = new PFieldDelegate(this);
			mAttribImpl = new PComponentAttributeImpl(this);
			mImpl.register();
			displayingSecondaryCurrency = false;
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		addFocusListener(this);
	}

	/**
	 * Releases the controller specifications and unregisters the delegate.
	 */
	public void unregister() throws RemoteException
	{
    // The controller may be absent, so releasing specifications is skipped in that case; the
    // delegate is still unregistered.
    if (mImpl != null && mImpl.getController() != null)
    {
		  ((PFieldControllerBean)mImpl.getController()).releaseSpecifications();
    }
		mImpl.unregister();
    // After this the attribute helper is gone, so the PComponentAttribute methods must not be
    // called on this component again.
    mAttribImpl = null;
	}

	/**
	 * This method sets the model handle associated with 
	 * this component on its controller.
	 */
	public void setModelHandle(PModelHandle data) throws RemoteException
	{
		// A light component has no model, so setting a handle does nothing.
		if (isLight())
			return;
		PModelHandle oldHandle = null;
		try
		{
			// A veto skips both setModel and the change notice, but viewDataChange below still
			// runs. With the old value always null, the notice fires for any non-null handle.
			fireVetoableChange("modelHandle", null, data);
			mImpl.getController().setModel(data);
			firePropertyChange("modelHandle", oldHandle, data);
		}
		catch (PropertyVetoException e)
		{
		}
		// Runs whether or not the change was vetoed; it is empty here, so it only matters to
		// subclasses.
		viewDataChange(null);
	}

	/**
	 * This method returns the model handle associated with this component.
	 */
	public PModelHandle getModelHandle() throws RemoteException
	{
		// Light components report no model handle.
		if (isLight())
			return null;
		return mImpl.getController().getModel();
	}

	/**
	 * This allows a component to let UCBE know if it is light.
	 * If the component is light then these following methods
	 * are valid
	 *
	 * <UL>
	 * <LI>getLightData()
	 * <LI>setLightData(data)
	 * </UL>
	 *
	 * If the component is not light then the following are valid
	 * <UL>
	 * <LI>getModelHandle()
	 * <LI>setModelHandle(data)
	 * </UL>
	 */
	public boolean isLight() throws RemoteException
	{
		return mImpl.isLight();
	}

	/**
	 * Returns the name of the delegate class associated with this component.
	 */
	public String getControllerClassName() throws RemoteException
	{
		return "com.portal.bas.comp.PIAFieldBean";
	}

	/**
	 * Returns an Vector of craft conventioned application tools.
	 */
	public Vector getTools()
	{
		return mImpl.getTools();
	}

	/**
   * Sets the location of the resource bundle for this component.
   */
  public void setResourceName(String name)
  {
    mImpl.setResourceName(name);
  }

  /**
   * Returns the location of the resource bundle for this component.
   */
  public String getResourceName()
  {
    return mImpl.getResourceName();
  }

  public Remote getRemoteComponent()
  {
    return mImpl.getRemoteComponent();
  }

	/**
	 * This is a property of Application Components whereby a model
	 * field description may be associate with a component. This allows
	 * the linkage of a model field with a craft field.
	 *
	 * This below is the common format of a model field description:
	 * <opName>:<opCode>:<fieldDescription>
	 *
	 * Code Example:
	 * <code><pre>
	 * mObject.setModelFieldDescription("PCM_OP_CUST_POL_SPEC_TAXES:17811236:PIN_FLD_POID");
	 * </pre></code>
	 *
	 * At design time the value is only stored locally.
	 */
	public void setModelFieldDescription(String fieldDesc) throws RemoteException
	{
		// The notice fires before the value is stored, and with a null old value, so every call
		// notifies listeners.
		firePropertyChange("modelFieldDescription", null, fieldDesc);
		// At design time there is no controller to hold the value, so it is kept in a local field.
		if( Beans.isDesignTime() )
		{
			modFD = fieldDesc;
		}
		else
		{
			((PFieldBean)mImpl.getController()).setModelFieldDescription(fieldDesc);
		}
	}

	/**
	 * This property returns the Model Field Description {@link #setModelFieldDescription}
	 */
	public String getModelFieldDescription() throws RemoteException
	{
		if( Beans.isDesignTime() )
		{
			return modFD;
		}
		return ((PFieldBean)mImpl.getController()).getModelFieldDescription();
	}

	/**
	 * This is a property of Application Components whereby a display
	 * field description may be associated with a component. This is
	 * the human readable name of the field.
	 *
	 * <p>
	 * Code Example:
	 * <code><pre>
	 * mField.setDisplayFieldDescription("Invoice Date");
	 * </pre></code>
	 *
	 * At design time the value is only stored locally.
	 *
	 * @param fieldDisp the display field description
	 */
	public void setDisplayFieldDescription(String fieldDisp) throws RemoteException
	{
		firePropertyChange("displayFieldDescription", null, fieldDisp);
		if( Beans.isDesignTime() )
		{
			dispFD = fieldDisp;
		}
		else
		{
			((PFieldBean)mImpl.getController()).setDisplayFieldDescription(fieldDisp);
		}
	}

	/**
	 * This property returns the Display Field Description {@link #setDisplayFieldDescription}
	 */
	public String getDisplayFieldDescription() throws RemoteException
	{
		if( Beans.isDesignTime() )
		{
			return dispFD;
		}

		return ((PFieldBean)mImpl.getController()).getDisplayFieldDescription();
	}

	/**
	 * Display Message Format is a pattern used to indicate the actual format
	 * of the data. The string it self must follow the rules of a Java Message Format.
	 *
	 * <code><pre>
	 * mField.setDisplayFieldFormat(PLocaleManager.getCurrencyFormat());
	 * </pre></code>
	 *
	 * @param fieldForm the display format pattern
	 */
	public void setDisplayFieldFormat(String fieldForm) throws RemoteException
	{
		// Unlike the other setters, this one fires no property change.
		if( Beans.isDesignTime() )
		{
			formatVal = fieldForm;
		}
		else
		{
	               mImpl.setDisplayFieldFormat(fieldForm);
		}
	}

	/**
	 * This property returns the Display Field Format {@link #setDisplayFieldFormat}.
	 */
	public String getDisplayFieldFormat() throws RemoteException
	{
		
		if( Beans.isDesignTime() )
		{
			return formatVal;
		}
		return mImpl.getDisplayFieldFormat();
	}

	/**
	 * The Associated Class property is simply the Delegate class which corresponds
	 * with this component.
	 */
	public void setAssociatedClass(String name) throws RemoteException
	{
		// No design-time branch here, so this always goes through the controller.
		firePropertyChange("associatedClass", null, name);
		((PFieldBean)mImpl.getController()).setAssociatedClass(name);
	}

	/**
	 * This property returns the Associated Class {@link #setAssociatedClass}
	 */
	public String getAssociatedClass() throws RemoteException
	{
		return ((PFieldBean)mImpl.getController()).getAssociatedClass();
	}

	/**
	 * Sets the field value; same as {@link #setLightData}.
	 */
	public void setField(Object field) throws RemoteException
	{
	  setLightData(field);
	}

	/**
	 * Returns the field value; same as {@link #getLightData}.
	 */
	public Object getField() throws RemoteException
	{
		return getLightData();
	}

	/**
	 * Sets the data for this component.
	 * @param o the data to format and display
	 */
	public void setLightData(Object o)
	{
		// toggle values
		if (displayingSecondaryCurrency)
		{
			// While the secondary currency is shown, an incoming value is taken as the primary
			// amount. It is remembered and given to the controller, then replaced by its converted
			// form for display.
			try
			{
				mPrimaryData = o;
				((PFieldBean)mImpl.getController()).setField(o);
				o = ((PFieldBean)mImpl.getController()).togglePrimaryToSecondary(mPrimaryCur, mSecondaryCur);
			}
			catch (RemoteException re)
			{
				re.printStackTrace();
				displayingSecondaryCurrency = false;
			}
		}

		// format data
		String formatted = mImpl.formatData(o);

		// set formatted value
		if (o != null)
			setText(formatted);
		else
			setText("");

		// set current state
		mAttribImpl.setDefault(formatted);
		// The formatted text becomes the baseline and the field is marked clean, so freshly loaded
		// data never counts as dirty.
		mAttribImpl.setClean();

		// revalidate after change
		revalidate();
	}

	/**
	 * Returns the light data for this object.
	 */
	public Object getLightData()
	{
		// This is the displayed, formatted text, possibly in the secondary currency, not the
		// object passed to setLightData.
		return getText();
	}

	/**
	 * Returns a representative text to describe this component.
	 */
	public String getDataDescriptor()
	{
		try
		{
			return getDisplayFieldDescription();
		}
		catch (RemoteException ex)
		{
			// An unreachable controller yields null rather than an exception.
			return null;
		}
	}



    /**
     * Set the help id for this component.
     */
    public void setHelpID(String helpID)
    {
    	mImpl.setHelpID(helpID);
    }

	                  /**
                   * Returns the relative HelpID.
                   */
                  public String getHelpID()
                  {
                  return mImpl.getHelpID();
                  }


      //------------- implements PComponentAttribute

	/**
	 * Method to reset this object to the default value.
	 */
	public void resetToDefault()
	{
		// The default is always stored as text, by setDefault and setLightData, so the cast holds.
		// With no default, the current text is left as it is.
		String val = (String) mAttribImpl.getDefault();
		if (val != null)
			setText(val);
		mAttribImpl.resetToDefault();
	}

	/**
	 * Method to clear this object of any data.
	 */
	public void clear()
	{
		setText("");
		mAttribImpl.clear();
	}

	/**
	 * Method to set whether the field is considered required.
	 * @param val value indicating whether required.
	 */
	public void setRequired(boolean val)
	{
		mAttribImpl.setRequired(val);
	}

	/**
	 * Returns whether or not the field is required.
	 */
	public boolean isRequired()
	{
		return mAttribImpl.isRequired();
	}

	/**
	 * Method to indicate whether the field is in the state of
	 * error, i.e. containing an illegal, null or otherwise ill formated data.
	 *
	 * @return true if the field is in error
	 */
	public boolean isError()
	{
		return mAttribImpl.isError();
	}

	/**
	 * Method to indicate whether the field is in the state of
	 * error, i.e. containing an illegal, null or otherwise ill formated data.
	 *
	 * @param err value to set the error indicator.
	 */
	public void setError(boolean err)
	{
		mAttribImpl.setError(err);

		// add dirty handler if error alert needed
		if (!isInputTracking())
		{
			// With tracking on, the dirty listener is already attached. With tracking off, it is
			// attached only while the field is in error, so an edit can clear the alert.
			if (err)
			{
				if (dirtyListener == null)
					dirtyListener =  new PDirtyHandlerText(this, mAttribImpl);
				getDocument().removeDocumentListener(dirtyListener);
				getDocument().addDocumentListener(dirtyListener);
			}
			// remove if not
			else
			{
				if (dirtyListener != null)
					getDocument().removeDocumentListener(dirtyListener);
			}
		}
	}

	/**
	 * Method to set the input tracking state of this object.
	 * If set to true, the object will begin tracking and record
	 * whether the value gets changed.
	 *
	 * @param val value of input tracking state.
	 */
	public void setInputTracking(boolean val)
	{
		// The listener is added only on the off-to-on change, so repeated calls with true don't
		// register it twice.
		boolean current = isInputTracking();

		// if input tracking desired
		if (!current && val)
		{
			// if dirty shadow does not exist, create it
			if (dirtyListener == null)
				dirtyListener =  new PDirtyHandlerText(this, mAttribImpl);
			// register dirty handler listener
			getDocument().removeDocumentListener(dirtyListener);
			getDocument().addDocumentListener(dirtyListener);
			// The current text becomes the baseline that isDirty compares against.
			setDefault();
		}

		// if input tracking should be turned off
		else if (!val && dirtyListener != null)
		{
			// remove dirty handler
			getDocument().removeDocumentListener(dirtyListener);
		}

		// set value in attribute object
		mAttribImpl.setInputTracking(val);
	}

	/**
	 * Return the input tracking state of this object.
	 * If set to true, the object will begin tracking and record
	 * whether the value gets changed.
	 *
	 * @return InputTraction state
	 */
	public boolean isInputTracking()
	{
		return mAttribImpl.isInputTracking();
	}

	/**
	 * Sets the initial state of the given field.
	 */
	public void setClean()
	{
		mAttribImpl.setClean();
	}

	/**
	 * Returns true if the field contents have changed from the initial
	 * state.
	 *
	 * @return true if the field contents have changed from the initial
	 *         state
	 */
	public boolean isDirty()
	{
		return mAttribImpl.isDirty();
	}


	/**
	 * Sets the default state of the field.
	 */
	public void setDefault()
	{
		mAttribImpl.setDefault(getText());
	}

	/**
	 * Returns whether the component is displaying a currency value.
	 */
	public boolean isCurrencyDisplay()
	{
		return mAttribImpl.isCurrencyDisplay();
	}

	/**
	 * Sets whether the component is displaying a currency value.
	 */
	public void setCurrencyDisplay(boolean val)
	{
		mAttribImpl.setCurrencyDisplay(val);
	}

	/**
	 * Toggles the primary currency display to the given secondary value.
	 *
	 * @return new currency value
	 */
	public Object togglePrimaryToSecondary(int primary, int secondary) throws RemoteException
	{
		// The displayed text is saved first; revertToPrimary shows it again.
		if (!displayingSecondaryCurrency)
			mPrimaryData = getLightData();
		mPrimaryCur = primary;
		mSecondaryCur = secondary;
		// convert field to secondary currency
		Object data = ((PFieldBean)mImpl.getController()).togglePrimaryToSecondary(primary, secondary);
		// The flag is cleared here, so setLightData shows the converted value without
		// converting it a second time.
		displayingSecondaryCurrency = false;
		setLightData(data);
		// set component into display mode
		displayingSecondaryCurrency = true;
		return data;
	}

	/**
	 * Reverts secondary currency back to primary.
	 */
	public void revertToPrimary(int currency) throws RemoteException
	{
		// The flag is cleared first, so setLightData shows the saved primary data as is, with no
		// conversion.
		displayingSecondaryCurrency = false;
		setLightData(mPrimaryData);
	}

	/**
	 * Handles a view data change; this field does nothing here.
	 */
	public void viewDataChange(PViewDataChangeEvent evt) throws RemoteException
	{
	}

  /**
   * This allows data to be collected from components for use
   * within a request event.
   */
  public void collectData(PCollectDataEvent event)
  {
    try
    {
      // Fields without a model field description never add anything to the request.
      if(getModelFieldDescription()==null) return;

      /*
       * extract relavent data
       */
      PModelHandle model = event.getModel();
      String val = getText();

      /*
       * If the forced flag is set then add the field
       */
      if (event.forceResponse() && isEditable() && isVisible() && isEnabled())
      {
          /*
           * add field into model
           */
          PClientContext.getServices().setModelField(model, getModelFieldDescription(), val);
      }

      /*
       * If component is in a disabled, hidden or non-editable state
       * then do not add any field data to the model.
       */
      else if (!isEditable() || !isVisible() || !isEnabled())
      {
          // The checks run in order: a forced response wins, but only for an editable, visible,
          // enabled field. Otherwise such fields are skipped, as are unchanged tracked fields.
          return;
      }

      /*
       * If input tracking is on, then only add field
       * if the data has changed.
       */
      else if (isInputTracking() && !isDirty())
      {
          return;
      }
      /*
       * If the reason code is 5 and the value of the
       * field is not null, then add the field into the model.
       */
      else if (event.getReason() == 5)
      {
          // For reason 5 even an empty string is sent, so a cleared field reaches the model. Other
          // reasons send only non-empty text.
          if (val != null)
          {
              /*
               * add field into model
               */
              PClientContext.getServices().setModelField(model, getModelFieldDescription(), val);
          }
      }
      /*
       * In all other cases, if the value in the field
       * is not empty, then add field into model.
       */
      else if (val != null && val.length() > 0)
      {
          /*
           * add field into model
           */
          PClientContext.getServices().setModelField(model, getModelFieldDescription(), val);
      }
    }
    catch (RemoteException re)
    {
      re.printStackTrace();
      event.setInvalidComponent(this);
    }
  }

	/**
	 * Sets the text and moves the caret position to zero.
	 */
	public void setText(String val)
	{
		super.setText(val);
		// Keeps the start of a long value in view after every set.
		setCaretPosition(0);
	}

       	/**
       	* Method implemented to select the text when the component
       	* gained focus.
        * @param e FocusEvent.
        */
        public void focusGained(FocusEvent e)
        {
                /* Select the data for which the focus is gained */
                JTextField tf =  (JTextField)e.getSource();
                String strText = tf.getText();
                // Selecting everything on focus lets typing replace the whole value.
                tf.select(0, strText.length());
        }
        /**
        * Does nothing when the component loses focus.
        * @param e FocusEvent.
        */
      	public void focusLost(FocusEvent e){}


  //------------- implements Serializable

	// associated model and display field descriptions
	private String modFD = "";
	private String dispFD = "";
	// display field format
	private String formatVal = DEFAULT_FORMAT;

	//------------- ivars
	protected transient PFieldDelegate mImpl;

	// Stores the primary currency value
	protected Object mPrimaryData;

	// Stores the currency type of toggled from data
	protected int mPrimaryCur;

	// Stores the currency type of toggled to data
	protected int mSecondaryCur;

	// Flag represents whether the the components is currently displayin
	// the primary or secondary currency data.
	protected boolean displayingSecondaryCurrency;

	// default format value
	private static final String DEFAULT_FORMAT = "{0}";

	/**
	 * Transient fields are not written when serialized, and only the constructor assigns them.
	 */
	private transient PComponentAttributeImpl mAttribImpl;
	private transient PDirtyHandlerText dirtyListener;
}

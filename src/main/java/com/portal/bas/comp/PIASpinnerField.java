/*
 * Swing spinner for integer values that binds to a model field through a PFieldDelegate controller
 * and tracks edit state through a PComponentAttributeImpl. Values arrive through viewDataChange or
 * setLightData, and each one becomes the new default. The change listener then compares later
 * edits with that default to mark the field dirty or clean. collectData writes the value back to
 * the model only for a visible, enabled field that is forced, untracked or dirty. A
 * secondary-currency mode keeps the primary value in mPrimaryData while showing a value converted
 * by the controller, and togglePrimaryToSecondary and revertToPrimary switch between the two.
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
import com.portal.pfc.ui.SpinnerField;

import java.awt.Color;
import java.awt.LayoutManager;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PIASpinnerField 
	extends SpinnerField 
	implements ChangeListener, PAppFieldComponent, PLightComponent, 
		         PComponentAttribute, PCollectDataListener, Serializable {             		         

  public PIASpinnerField() {
    this(new IntegerTextField());
  }
  
  /**
   * Registration failures are swallowed, so a RemoteException from the delegate setup does not
   * abort construction. The background is read from UIManager by dropping the last two characters
   * of mComp's UI class id, so "TextFieldUI" gives the key "TextField.background". That colour is
   * reapplied whenever the field is reset, given a new default or marked clean.
   */
  public PIASpinnerField(IntegerTextField comp) {
    super(comp, false);
    try {
    	displayingSecondaryCurrency = false;
      mImpl = new PFieldDelegate(this);
      mAttribImpl = new PComponentAttributeImpl(this);
      mImpl.register();
    } catch (RemoteException e) {
    }
    addChangeListener(this);
  	String id = mComp.getUIClassID();
  	mBackground = null;
  	if(id != null) {
  		id = id.substring(0, id.length() - 2);
  		mBackground = UIManager.getColor(id + ".background");  		
    }
                
  }
  
  // This component is containerless...
  public void setLayout(LayoutManager lm) { }
  
  public void unregister() throws RemoteException {
    mImpl.unregister();
    mAttribImpl = null;
  }
  
  
  /**
   * A vetoed change leaves the controller's model untouched and fires no property change, and a
   * light component ignores the call entirely.
   */
  public void setModelHandle(PModelHandle data) throws RemoteException {
    if (isLight()) { return; }
    try {
      fireVetoableChange("modelHandle", null, data);
      mImpl.getController().setModel(data);
      firePropertyChange("modelHandle", null, data);	      
    } catch (PropertyVetoException pve) {
      // empty
    }
    viewDataChange(null);
  }
  
  public PModelHandle getModelHandle() throws RemoteException {
    if (isLight()) { return null; }
    return mImpl.getController().getModel();
  }
  
  public boolean isLight() throws RemoteException {
    return  mImpl.isLight();
  }
  
  
  public String getControllerClassName() throws RemoteException {
    return  "com.portal.bas.comp.PIAFieldBean";
  }
  
  public Vector getTools() {
    return mImpl.getTools();
  }
  
  public void setResourceName(String resName) {
    mImpl.setResourceName(resName);
  }
  
  public String getResourceName() {
    return mImpl.getResourceName();
  }
  
  public Remote getRemoteComponent() {
    return mImpl.getRemoteComponent();
  }
  
  public void setModelFieldDescription(String text)
  throws RemoteException {
    firePropertyChange("modelFieldDescription", null, text);
    ((PFieldBean)mImpl.getController()).setModelFieldDescription(text);
  }
  
  public String getModelFieldDescription() throws RemoteException {
    return ((PFieldBean)mImpl.getController()).getModelFieldDescription();
  }
  
  public void setDisplayFieldDescription(String text)
  throws RemoteException {
    firePropertyChange("displayFieldDescription", null, text);
    ((PFieldBean)mImpl.getController()).setDisplayFieldDescription(text);
  }
  
  public String getDisplayFieldDescription() throws RemoteException {
    return ((PFieldBean)mImpl.getController()).getDisplayFieldDescription();

  }

  public void setDisplayFieldFormat(String text)
  throws RemoteException {
    mImpl.setDisplayFieldFormat(text);
  }
  
  public String getDisplayFieldFormat() throws RemoteException {
    return mImpl.getDisplayFieldFormat();
  }

  public void setAssociatedClass(String name) throws RemoteException {
    firePropertyChange("associatedClass", null, name);
    ((PFieldBean)mImpl.getController()).setAssociatedClass(name);
  }
  
  public String getAssociatedClass() throws RemoteException {
    return ((PFieldBean)mImpl.getController()).getAssociatedClass();
  }
  
  public void setField(Object o) throws RemoteException {
    setLightData(o);
  }
  
  public Object getField() throws RemoteException {
    return getLightData();
  }
  
  /**
   * Serves as the data descriptor, and a RemoteException yields null instead of propagating.
   */
  public String getDataDescriptor() {
    try {
      return getDisplayFieldDescription();
    } catch (RemoteException re) {
      return null;
    }
  }
	public Object getLightData() {
	  return getValue();
	}
		
	/**
	 * While a secondary currency is shown, obj is kept as the primary value, handed to the
	 * controller and replaced by its converted form before display. If the conversion fails, the
	 * field drops back to showing obj in the primary currency. The shown value then becomes the
	 * new default, so setting data never leaves the field dirty.
	 */
	public void setLightData(Object obj) {
		if(displayingSecondaryCurrency){			
			mPrimaryData=obj;
			try{
				((PFieldBean)mImpl.getController()).setField(obj);
				obj = ((PFieldBean)mImpl.getController()).togglePrimaryToSecondary(mPrimaryCur, mSecondaryCur);
			}catch(RemoteException re){
				displayingSecondaryCurrency=false;
				re.printStackTrace();
			}
		}
		setValue(obj);
		setDefault();
		revalidate();
	}

	public void setHelpID(String newId) {
		mImpl.setHelpID(newId);
	}
	
	public String getHelpID() {
		return mImpl.getHelpID();
	}

//
//  PComponentAttribute methods
//
	public void resetToDefault() {
		// With no stored default, the field re-applies its own minimum instead of restoring a
		// value.
		Object value = mAttribImpl.getDefault();
		if (value != null) {
  		setValue(value); 			
		} else {
      setMinimumValue(getMinimumValue());
		}
		mAttribImpl.resetToDefault();
		mComp.setBackground(mBackground);
	}
		
	public void clear() { 
		setMinimumValue(getMinimumValue());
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
	 * When input tracking is off, the change listener is attached only while an error is flagged,
	 * so the next edit reaches stateChanged and clears the error.
	 */
	public void setError(boolean b) { 
	  mAttribImpl.setError(b);
    if (isInputTracking() == false) {
    	if (b == true) {
        addChangeListener(this);
    	} else {
    		removeChangeListener(this);
      }
    }
	}
		
	/**
	 * Turning tracking on attaches the listener and takes the current value as the default, so
	 * dirtiness is measured from this point on; turning it off detaches the listener.
	 */
	public void setInputTracking(boolean b) { 
		boolean old = isInputTracking();
  	if ((old == false) && (b == true)) {
	    addChangeListener(this);
	    setDefault();
	  } else if (b == false) {
    	removeChangeListener(this);
    }
    mAttribImpl.setInputTracking(b);
	}
	
	public boolean isInputTracking() { 
	  return mAttribImpl.isInputTracking();
	}
	
	public void setClean() { 
    mAttribImpl.setClean();
		mComp.setBackground(mBackground);
	}
	
	public boolean isDirty() { 
	  return mAttribImpl.isDirty();
	}

	/**
	 * Takes the spinner's current value as the default against which stateChanged measures
	 * dirtiness.
	 */
	public void setDefault() { 
    mAttribImpl.setDefault(super.getValue());
		mComp.setBackground(mBackground);
	}
	
	public boolean isCurrencyDisplay() {
	  return mAttribImpl.isCurrencyDisplay();
	}
	
	public void setCurrencyDisplay(boolean b) { 
    mAttribImpl.setCurrencyDisplay(b);
	}


	private transient PFieldDelegate mImpl;
	private transient PComponentAttributeImpl mAttribImpl;
	private transient Color mBackground;

  /**
   * Value in the primary currency, kept while a secondary-currency value is on screen so that
   * revertToPrimary can restore it.
   */
  protected Object mPrimaryData;
  /**
   * Currency ids handed to the controller when converting.
   */
  protected int mPrimaryCur;
  protected int mSecondaryCur;
  
	/**
	 * The primary value is captured only on the first toggle, so switching between secondary
	 * currencies keeps the original primary data. The flag is cleared around setLightData so the
	 * already converted value is shown as it is, not converted a second time. It is then set so
	 * that later setLightData calls convert.
	 */
	public Object togglePrimaryToSecondary(int primary, int secondary) throws RemoteException{
		if(!displayingSecondaryCurrency) mPrimaryData=getLightData();//Get the primary Data
		mPrimaryCur=primary;
		mSecondaryCur=secondary;
		Object o =((PFieldBean)mImpl.getController()).togglePrimaryToSecondary(primary, secondary);
		displayingSecondaryCurrency=false;
		setLightData(o);
		displayingSecondaryCurrency=true;
		return o;
	}
	
	/**
	 * Shows the saved primary value again and leaves secondary mode.
	 */
	public void revertToPrimary(int primary) throws RemoteException{
		displayingSecondaryCurrency=false;
		setLightData(mPrimaryData);
	}

	/**
	 * Each value set here becomes the new default and is marked clean, so only user edits count as
	 * dirty. Java picks these overloads only when the static type is BigDecimal, Integer or
	 * String; setLightData and viewDataChange, which call with an Object, set the default themselves.
	 */
	public void setValue(BigDecimal d) {
		super.setValue(d);
		mAttribImpl.setDefault(d);
		setClean();	
	}



	public void setValue(Integer i) {
		super.setValue(i);
		mAttribImpl.setDefault(i);
		setClean();
			
	}

	public void setValue(String i) {
		super.setValue(i);
		mAttribImpl.setDefault(i);
		setClean();
			
	}

	private boolean displayingSecondaryCurrency;
	/**
	 * Only events named "field" update the display, and the new value becomes the default. Any
	 * failure, including a null data name, shows the error.display message instead of propagating.
	 */
	public void viewDataChange(PViewDataChangeEvent ev) throws RemoteException {
	  try {
	    if (ev != null && ev.getDataName().equals("field")) {
        Object field = ev.getData();
	      setValue(field);
	      setDefault();
	      revalidate();
	    }
	  } catch (Exception e) {
	    PClientContext.getServices().errorMsg(this, "error.display", true);
	  }
	}

	/**
	 * A field without a model field description never writes. A forced collection writes the value
	 * even when it is null, but only for a visible, enabled field, and hidden or disabled fields
	 * are always skipped. Otherwise the field writes a non-null value only when tracking is off or
	 * the value was changed. A RemoteException marks this component invalid on the event.
	 */
	public void collectData(PCollectDataEvent event) {
		try {
	    if (getModelFieldDescription() == null) { return; }
	    PModelHandle mh = event.getModel();
	    Object field = getValue();
	    if ((event.forceResponse() == true) &&
	        (isVisible() == true) && (isEnabled() == true)) {
	      PClientContext.getServices().setModelField(mh, 
	              getModelFieldDescription(), field);
	    } else if ((isVisible() == false) || (isEnabled() == false)) {
	      return;
	    } else if ((isInputTracking() == false) || (isDirty() == true)) {
	      if (field != null) {
	        PClientContext.getServices().setModelField(mh, 
	              getModelFieldDescription(), field);
	      }
	    }
	  } catch (RemoteException re) {
	    re.printStackTrace();
	    event.setInvalidComponent(this);
	  }
	}

	/**
	 * Without input tracking, the listener removes itself after one change, which serves the
	 * error-clearing role set up in setError. Dirtiness compares integer values, so a BigDecimal
	 * 3.7 against an Integer default of 3 counts as unchanged and the field is marked clean.
	 */
	public void stateChanged(ChangeEvent evt) {
    if (isInputTracking() == false) {
    	removeChangeListener(this);
    }
    if (isError() == true) {
    	setError(false);
    }
		Object value = getValue();
		int current = getIntVal(value);
		int def = getIntVal(mAttribImpl.getDefault());
		if(current != def) {
			mAttribImpl.setDirty();
		} else {
			setClean();
		}
	}
	
		/**
		 * Maps a value to an int for comparison. An Integer is used directly, a BigDecimal is
		 * truncated toward zero, and a String is parsed, which throws NumberFormatException on
		 * non-numeric text. Null or any other type gives -1, so a null value and a null default
		 * compare equal.
		 */
		int getIntVal(Object value) {
			int intV = -1;
			if(value instanceof Integer) {
	    	intV = ((Integer)value).intValue();
	    } else if(value instanceof String) {
		    intV = Integer.valueOf((String)value).intValue();
			} else if(value instanceof BigDecimal) {
				intV = ((BigDecimal)value).intValue();
			}
			return intV;
		}
}

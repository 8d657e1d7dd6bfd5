/*
 * A combo box bound to one string enum field of a model. The constructor creates a field delegate,
 * which holds the controller, tools, resource name and help ID, and an attribute helper, which
 * holds the default, dirty, required and error state. Values arrive through viewDataChange:
 * "field" selects a value and "choices" replaces the list. In light mode they arrive through
 * setLightData instead. They leave through collectData, which writes the selected string into the
 * model field. At design time the description and format properties are kept in local fields
 * rather than passed to the controller.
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

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * This class allows the displaying context of a string enum field
 * to be controlled.
 */

public class PIAStringEnum extends
		 JComboBox implements PAppFieldComponent,
							  PLightComponent,
							  PComponentAttribute,
							  PCollectDataListener,
							  Serializable
{
	public PIAStringEnum()
		{
		super();
		// A RemoteException while creating or registering the helpers is ignored, and the combo
		// box is still constructed.
		try
			{
			mImpl = new PFieldDelegate(this);
			mAttribImpl = new PComponentAttributeImpl(this);
			mImpl.register();
			}
		catch (RemoteException e)
			{
			}
		}

	public void unregister() throws RemoteException
		{
		// Also drops the attribute helper, which the default, dirty, required and error methods
		// all go through.
		mImpl.unregister();
		mAttribImpl = null;
		}

	public void setModelHandle(PModelHandle data) throws RemoteException
		{
		// if light skip setting modelhandle
		if (isLight())
			{
			return;
			}
		try
			{
			// A veto skips both the controller update and the change event. viewDataChange(null)
			// still runs afterwards and returns at once.
			fireVetoableChange("modelHandle", null, data);
			mImpl.getController().setModel(data);
			firePropertyChange("modelHandle", null, data);
			}
		catch (PropertyVetoException e)
			{
			}
		viewDataChange(null); // Result at this level does not matter
		}
		
	public PModelHandle getModelHandle() throws RemoteException
		{
		// if light return null
		if (isLight())
			{
			return null;
			}
		return mImpl.getController().getModel();
		}

	public boolean isLight() throws RemoteException
		{
		return mImpl.isLight();
		}
		
	public String getControllerClassName() throws RemoteException
		{
		// A fixed controller class name, not one asked from the delegate.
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

	public java.rmi.Remote getRemoteComponent()
		{
		return mImpl.getRemoteComponent();
		}

	public void setModelFieldDescription(String fieldDesc)
		throws RemoteException
		{
		firePropertyChange("modelFieldDescription", null, fieldDesc);
		// At design time there is no controller to hold the value, so it is kept in modFD. The
		// property change always reports null as the old value.
		if (Beans.isDesignTime())
			{
			modFD = fieldDesc;
			}
		else
			{
			((PFieldBean) mImpl.getController()).setModelFieldDescription(
				fieldDesc);
			}
		}

	public String getModelFieldDescription() throws RemoteException
		{
		if (Beans.isDesignTime())
			{
			return modFD;
			}
		else
			{
			return ((PFieldBean) mImpl.getController()).
				getModelFieldDescription();
			}
		}

	public void setDisplayFieldDescription(String fieldDisp)
		throws RemoteException
		{
		firePropertyChange("displayFieldDescription", null, fieldDisp);
		if (Beans.isDesignTime())
			{
			dispFD = fieldDisp;
			}
		else
			{
			((PFieldBean) mImpl.getController()).setDisplayFieldDescription(
				fieldDisp);
			}
		}

	public String getDisplayFieldDescription() throws RemoteException
		{
		if (Beans.isDesignTime())
			{
			return dispFD;
			}
		else
			{
			return ((PFieldBean) mImpl.getController()).
				getDisplayFieldDescription();
			}
		}

	public void setDisplayFieldFormat(String fieldForm)
		throws RemoteException
		{
		// Unlike the two description setters, this one fires no property change.
		if (Beans.isDesignTime())
			{
			formatVal = fieldForm;
			}
		else
			{
			mImpl.setDisplayFieldFormat(fieldForm);
			}
		}

	public String getDisplayFieldFormat() throws RemoteException
		{
		if (Beans.isDesignTime())
			{
			return formatVal;
			}
		else
			{
			return mImpl.getDisplayFieldFormat();
			}
		}

	public void setAssociatedClass(String name) throws RemoteException
		{
		// Has no design-time branch, so it always goes to the controller.
		firePropertyChange("associatedClass", null, name);
		((PFieldBean) mImpl.getController()).setAssociatedClass(name);
		}
	
	public String getAssociatedClass() throws RemoteException
		{
		return ((PFieldBean) mImpl.getController()).getAssociatedClass();
		}
		
	// Support for light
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
		try
			{
			// A RemoteException from the controller is turned into a null descriptor.
			return getDisplayFieldDescription();
			}
		catch(RemoteException e)
			{
			return null;
			}
		}
	
	// LightComponent impl
	public void setLightData(Object field)
		{
		// The order matters. Selecting first lets setDefault record the new item as the default,
		// and setClean then clears the dirty state. For example, setLightData("A") leaves "A"
		// selected, "A" as the default and isDirty() false.
		setSelectedItem(field);
		setDefault();
		setClean();
		repaint();
		}
		
	public Object getLightData()
		{
		return getSelectedItem();
		}
	
	// Support for specifying a help ID
	public void setHelpID(String id)
		{
		mImpl.setHelpID(id);
		}
	// Support for specifying a help ID
	public String getHelpID()
		{
		return mImpl.getHelpID();
		}

	public void resetToDefault()
		{
		// With no stored default, the selection is left as it is, but the helper's own reset still
		// runs.
		Object s = mAttribImpl.getDefault();
		if(s != null)
			setSelectedItem(s);
		mAttribImpl.resetToDefault();
		}

	public void clear()
		{
		// Selects the first choice. JComboBox throws IllegalArgumentException if the list is
		// empty.
		setSelectedIndex(0);
		mAttribImpl.clear();
		}

	public boolean isRequired()
		{
		return mAttribImpl.isRequired();
		}

	public void setRequired(boolean required)
		{
		mAttribImpl.setRequired(required);
		}

	public boolean isError()
		{
		return mAttribImpl.isError();
		}

	public void setError(boolean error)
		{
		mAttribImpl.setError(error);
		// When input tracking is on, setInputTracking already manages the dirty listener. When it
		// is off, an error attaches the listener so later edits are noticed, and clearing the
		// error removes it.
		if (!isInputTracking())
			{
			if(error)
				{
				if(dirtyListener == null)
					dirtyListener = new PDirtyHandlerComboBox(this, mAttribImpl);
				// Removing before adding keeps a single registration when setError(true) is called
				// repeatedly.
				removeItemListener(dirtyListener);
				addItemListener(dirtyListener);
				}
			else if(dirtyListener != null)
				removeItemListener(dirtyListener);
			}
		}

	public void setInputTracking(boolean tracking)
		{
		boolean old = isInputTracking();
		// Only the off-to-on change attaches the listener and stores the current selection as the
		// default. Turning tracking off detaches the listener, and on-to-on changes nothing here.
		if(!old && tracking)
			{
			if(dirtyListener == null)
				dirtyListener = new PDirtyHandlerComboBox(this, mAttribImpl);
			removeItemListener(dirtyListener);
			addItemListener(dirtyListener);
			setDefault();
			}
		else if(!tracking)
			{
			if(dirtyListener != null)
				removeItemListener(dirtyListener);
			}
		// The helper's flag is updated last, so isInputTracking above still returns the old value.
		mAttribImpl.setInputTracking(tracking);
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
		Object selected = getSelectedItem();
		mAttribImpl.setDefault(selected);
		}

	public boolean isCurrencyDisplay()
		{
		return false;
		}

	public void setCurrencyDisplay(boolean dollars)
		{
		}

	public Object togglePrimaryToSecondary(int primary, int secondary)
		throws RemoteException
		{
		return null;
		}
	public void revertToPrimary(int primary) throws RemoteException
		{
		}

	public void setChoices(String[] choices)
		{
		// A DefaultComboBoxModel built from a non-empty list selects its first item, so the new
		// list opens showing choices[0].
		removeAllItems();
		setModel(new DefaultComboBoxModel(choices));
		repaint();
		}
		
	public void setChoices(Vector choices)
		{
		removeAllItems();
		setModel(new DefaultComboBoxModel(choices));
		repaint();
		}

	public void viewDataChange(PViewDataChangeEvent event)
		throws RemoteException
		{
		try
			{
			// "field" carries a String and "choices" a String[]. Any other name is ignored. A
			// wrong data type or a null name is caught below and reported with the "error.display"
			// message.
			if (event == null)
				{
				return;
				}
			if(event.getDataName().equals("field"))
				{
				String val = (String)event.getData();
				setSelectedItem(val);
				// Storing the pushed value as a clean default keeps isDirty() false until the user
				// picks something else.
				mAttribImpl.setDefault(val);
				mAttribImpl.setClean();
				repaint();
				}
			else if(event.getDataName().equals("choices"))
				{
				String [] val = (String[])event.getData();
				removeAllItems();
				setModel(new DefaultComboBoxModel(val));
				repaint();
				}
			}
		catch (Exception e)
			{
			PClientContext.getServices().errorMsg(this, "error.display", true);
			}
		}
	
	public void collectData(PCollectDataEvent event)
		{
		try
			{
			// Bypass if model field name has not been set yet.
			if (getModelFieldDescription() == null) return;
			if (event.forceResponse() && isVisible() && isEnabled())
				{
				String val = (String)getSelectedItem();
				PClientContext.getServices().setModelField(event.getModel(),
					getModelFieldDescription(), val);
				}
			else if (!isVisible() || !isEnabled())
				{ /* skip */ }
			else if (!isInputTracking() || isDirty())
				{
				String val = (String)getSelectedItem();
				if (val != null)
					{
					PClientContext.getServices().setModelField(
						event.getModel(), getModelFieldDescription(), val);
					}
				}
			}
		catch (RemoteException re)
			{
			re.printStackTrace();
			// Flags this component on the event so the caller can see that collection failed here.
			event.setInvalidComponent(this);
			}
		}
	
	/**
	 * Design-time values, used only while Beans.isDesignTime() is true.
	 */
	private String formatVal = DEFAULT_FORMAT;
	private static final String DEFAULT_FORMAT = "{0}";
	private String modFD = "";
	private String dispFD = "";

	/**
	 * transient, so these helpers are not written when the bean is serialized.
	 */
	private transient PFieldDelegate mImpl;
	private transient PComponentAttributeImpl mAttribImpl;
	private transient PDirtyHandlerComboBox dirtyListener;
}

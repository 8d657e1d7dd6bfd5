/*
 * A combo box that lets the user pick one entry from an array held in a choice model, and writes
 * the matching model object back into a form model. Setting the choice model or the choice spec
 * passes it to the remote controller, reads back the display values and replaces the list items
 * when any are returned. Reading the selection maps its index to an element spec of the choice
 * array and fetches that element from the choice model. Default, clean, dirty, required and error
 * state live in the attribute helper. An item listener marks changes while input tracking or error
 * state is on.
 */
package com.portal.bas.comp;

import com.portal.bas.PAppFieldComponent;
import com.portal.bas.PClientContext;
import com.portal.bas.PClientServices;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PCollectDataListener;
import com.portal.bas.PComponentAttribute;
import com.portal.bas.PComponentAttributeImpl;
import com.portal.bas.PFieldBean;
import com.portal.bas.PFieldDelegate;
import com.portal.bas.PLightComponent;
import com.portal.bas.PModelHandle;
import com.portal.bas.PViewDataChangeEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class PIAObjectField extends JComboBox 
			implements PAppFieldComponent,
								  PLightComponent, PComponentAttribute, 
								  PCollectDataListener, java.io.Serializable {
	/**
	 * Model that the choice entries come from; reallyCollectData writes nothing while it is null.
	 */
	private transient PModelHandle mChoices;
	/**
	 * Spec text naming the array in mChoices; getLightData turns the selected index into an
	 * element spec of it.
	 */
	private String mChoiceSpec;
	private transient PFieldDelegate mImpl;
	private transient PComponentAttributeImpl mAttribImpl;
	/**
	 * Item listener created on first need and shared by setError and setInputTracking.
	 */
	private transient PDirtyHandlerComboBox dirtyListener;
	
	/**
	 * A RemoteException from registration is printed and swallowed, so the field is still built.
	 */
	public PIAObjectField() {
		try {
			mImpl = new PFieldDelegate(this);
			mAttribImpl = new PComponentAttributeImpl(this);
			mImpl.register();
		} catch (java.rmi.RemoteException e) {e.printStackTrace();}
	}
	
	public void unregister() throws java.rmi.RemoteException {
		mImpl.unregister();
		mAttribImpl = null;
	}
	
	public void addNotify() {
		super.addNotify();
		// The renderer comes from the delegate and is installed once the component is added to a
		// displayable parent.
		setRenderer(mImpl.getRenderer());
	}
	
	public void setModelHandle(PModelHandle data) throws java.rmi.RemoteException {
		if (isLight()) return;
		try {
			// A veto skips the controller update and the change event, but viewDataChange still
			// runs.
			fireVetoableChange("modelHandle", null, data);
			mImpl.getController().setModel(data);
			firePropertyChange("modelHandle", null, data);
		} catch (java.beans.PropertyVetoException e) {}
		viewDataChange(null);
	}
	
	public PModelHandle getModelHandle() throws java.rmi.RemoteException {
		if (isLight()) return null;
		return mImpl.getController().getModel();
	}

	
	public boolean isLight() throws java.rmi.RemoteException {
		return mImpl.isLight();
	}
	
  public String getControllerClassName() throws java.rmi.RemoteException {
			return "com.portal.bas.comp.PIAObjectFieldBeanImpl";
  }

  public java.util.Vector getTools() {
  	return mImpl.getTools();
  }
 
	public void setResourceName(String name) {
		mImpl.setResourceName(name);
	}
	
	public String getResourceName() {
		return mImpl.getResourceName();
	}
	
	public java.rmi.Remote getRemoteComponent() {
		return mImpl.getRemoteComponent();
	}
	
	public void setModelFieldDescription(String fieldDesc) throws java.rmi.RemoteException {
		firePropertyChange("modelFieldDescription", null, fieldDesc);
		((PFieldBean)mImpl.getController()).setModelFieldDescription(fieldDesc);
	}
	
	public String getModelFieldDescription() throws java.rmi.RemoteException {
		return ((PFieldBean)mImpl.getController()).getModelFieldDescription();
	}

	public void setDisplayFieldDescription(String fieldDisp) throws java.rmi.RemoteException {
		firePropertyChange("displayFieldDescription", null, fieldDisp);
		((PFieldBean)mImpl.getController()).setDisplayFieldDescription(fieldDisp);
	}
	
	public String getDisplayFieldDescription() throws java.rmi.RemoteException {
		return ((PFieldBean)mImpl.getController()).getDisplayFieldDescription();
	}

	public void setDisplayFieldFormat(String fieldForm) throws java.rmi.RemoteException {
		mImpl.setDisplayFieldFormat(fieldForm);
		try {
			// A failure to install the renderer here is ignored, because addNotify installs the
			// delegate's renderer again when the component is shown.
			setRenderer(mImpl.getRenderer());
		} catch (java.awt.IllegalComponentStateException e) {}
	}
	
	public String getDisplayFieldFormat() throws java.rmi.RemoteException {
		return mImpl.getDisplayFieldFormat();
	}

	public void setAssociatedClass(String name) throws java.rmi.RemoteException {
		firePropertyChange("associatedClass", null, name);
		((PFieldBean)mImpl.getController()).setAssociatedClass(name);
		
	}
	
	public String getAssociatedClass() throws java.rmi.RemoteException {
		return ((PFieldBean)mImpl.getController()).getAssociatedClass();
	}
//
// Light components
//
	
	public void setField(java.lang.Object field) throws java.rmi.RemoteException {
		setLightData(field);
	}
	
	public java.lang.Object getField() throws java.rmi.RemoteException {
		return getLightData();
	}
	
	public String getDataDescriptor() {
		try {
			return getDisplayFieldDescription();
		} catch (java.rmi.RemoteException e) {
			return null;
		}
	}
	
	public void setLightData(java.lang.Object field) {
		setSelectedItem(field);
		// Light data counts as the new default, so the selection, the item count and the clean
		// state are reset together.
		mAttribImpl.setDefault(field);
		mAttribImpl.setDefaultCount(getItemCount());
		mAttribImpl.setClean();
	}
	
	public java.lang.Object getLightData() {
		try {
			int val = getSelectedIndex();
			// No selection (index -1) yields null.
			if (val < 0) return null;
			// The returned range picks the element. With one entry, that entry is used as is. With
			// two, the selection is added to the first, so range {3, 7} and index 2 give element
			// 5. Otherwise the selection indexes from the third entry, so index 1 gives range[3].
			int []range = mImpl.getController().getArrayRange(mChoices, mChoiceSpec);
			String itemSpec = null;
			if (range.length == 1) { // not an array - just an element
				itemSpec = mImpl.getElementOfSpec(mChoiceSpec, range[0]);
			} else if (range.length == 2) { // array (have all of them)
				itemSpec = mImpl.getElementOfSpec(mChoiceSpec, range[0] + val);
			} else { // an element of an array
				itemSpec = mImpl.getElementOfSpec(mChoiceSpec, range[val+2]);
			}
			PClientServices serv = PClientContext.getServices();
			// The value returned is the element fetched from the choice model, not the item shown
			// in the combo box.
			Object o = serv.getModelField(mChoices, itemSpec);
			return o;
			
		} catch (java.rmi.RemoteException e) {
			// Remote failures are printed and read as no selection.
			e.printStackTrace();
			return null;
		}
		
	}
	
// Component Attribute Interface
	public void setHelpID(String id) {
		mImpl.setHelpID(id);
	}
	
	public String getHelpID() {
		return mImpl.getHelpID();
	}

	public void resetToDefault() {
		Object d = mAttribImpl.getDefault();
		// A null default leaves the current selection unchanged.
		if (d != null)
			setSelectedItem(d);
		mAttribImpl.resetToDefault();
	}
	
	public void clear() {
		setSelectedIndex(0);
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
	public void setError(boolean b) {
		mAttribImpl.setError(b);
		// While input tracking is on, its own listener already marks changes, so error state only
		// adds or drops the listener while tracking is off.
		if (!isInputTracking()) {
			if (b) {
				if (dirtyListener == null)
					dirtyListener = new PDirtyHandlerComboBox(this, mAttribImpl);
				// Removing before adding keeps the listener registered once, even if error is set
				// twice.
				removeItemListener(dirtyListener);
				addItemListener(dirtyListener);
			} else 
				if (dirtyListener != null ) 
					removeItemListener(dirtyListener);
		}
	}
	
	public void setInputTracking(boolean b) {
		boolean old = isInputTracking();
		// Only a switch from off to on attaches the listener and takes the current selection as
		// the baseline for dirtiness.
		if ((!old) && (b) ) {
			if (dirtyListener == null)
				dirtyListener = new PDirtyHandlerComboBox(this, mAttribImpl);
			removeItemListener(dirtyListener);
			addItemListener(dirtyListener);
			setDefault();
		} else if ((!b) && (dirtyListener != null))
				removeItemListener(dirtyListener);
		mAttribImpl.setInputTracking(b);
	}
	
	public boolean isInputTracking() {
		return mAttribImpl.isInputTracking();
	}
	
	public void setClean () {
		mAttribImpl.setClean();
	}
	
	public boolean isDirty() {
		return mAttribImpl.isDirty();
	}
	
	public void setDefault() {
		// Records both the selected item and the item count as the baseline.
		mAttribImpl.setDefault(getSelectedItem());
		mAttribImpl.setDefaultCount(getItemCount());
	}
	
	//////////////////////////////////
  //
  // Currency methods - ignored
  //
  //////////////////////////////////
  public boolean isCurrencyDisplay() {
		return false;
  }
  
  public void setCurrencyDisplay(boolean b) {
  	// ignored
  }
  
  public Object togglePrimaryToSecondary(int primary, int secondary) throws java.rmi.RemoteException {
  	// ignored
  	return null;
  }
  
  public void revertToPrimary(int primary) throws java.rmi.RemoteException {
  	// ignored
  }



	// PAppField / other 
	public void viewDataChange(PViewDataChangeEvent event) throws java.rmi.RemoteException {
	
	}
	
	public void collectData(PCollectDataEvent event) {
		// Hidden or disabled fields contribute nothing. With tracking on, only a changed field or
		// a forced request writes its value.
		if (isVisible() && isEnabled()) {
			if ((!isInputTracking()) || isDirty() || event.forceResponse() )
				reallyCollectData(event);	
		}
	}

	public void setChoiceModel(PModelHandle mh) throws java.rmi.RemoteException {
		Object old = mChoices;
		mChoices = mh;
		firePropertyChange("choiceModel", old, mChoices);
		((PIAObjectFieldBean)mImpl.getController()).setChoiceModel(mChoices);
		// The controller recomputes its choices from the new model; when it returns none, the old
		// list items stay in place.
		Object[] ch = ((PIAObjectFieldBean)mImpl.getController()).getChoices();
		if (ch != null && ch.length > 0)
			setModel(new DefaultComboBoxModel(ch));
	}
	
	public void setChoiceSpec(String spec) throws java.rmi.RemoteException {
		Object old = mChoiceSpec;
		mChoiceSpec = spec;
		firePropertyChange("choiceSpec", old, mChoiceSpec);
		((PIAObjectFieldBean)mImpl.getController()).setChoiceSpec(mChoiceSpec);
		// Same refresh as for the choice model: an empty or null result keeps the current items.
		Object[] ch = ((PIAObjectFieldBean)mImpl.getController()).getChoices();
		if (ch != null && ch.length > 0)
			setModel(new DefaultComboBoxModel(ch));
	}
	
	public String getChoiceSpec() throws java.rmi.RemoteException {
		// Returns the text last given, not the parsed spec held by the controller.
		return mChoiceSpec;
	}

	private void reallyCollectData(PCollectDataEvent event) {
		try {
			// Nothing is written without a target field description or a choice model; otherwise
			// the selected choice object is stored into the event's model.
			if (getModelFieldDescription() == null) return;
			if (mChoices == null) return;
			PModelHandle model = event.getModel();
			PClientServices serv = PClientContext.getServices();
			serv.setModelField(model, getModelFieldDescription(), getLightData());
		} catch (java.rmi.RemoteException re) {re.printStackTrace();}
	}

}

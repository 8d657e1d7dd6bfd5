package com.portal.bas.comp;

import com.portal.bas.PAppFieldComponent;
import com.portal.bas.PFieldBean;
import com.portal.bas.PFieldDelegate;
import com.portal.bas.PModelHandle;
import com.portal.bas.PViewDataChangeEvent;

import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * A component which shows the value of a field from a model.
 *
 */
public class PIAFieldComponent extends JComponent implements
		PAppFieldComponent, Serializable {
	/**
	 * Transient, so the delegate is not written out when the component is serialized; only the
	 * constructor creates it.
	 */
	private transient PFieldDelegate mImpl;

	/**
	 * A RemoteException from creating or registering the delegate is rethrown unchecked, so
	 * construction fails on it.
	 */
	public PIAFieldComponent() {
		try {
			mImpl = new PFieldDelegate(this);
			mImpl.register();
		} catch (RemoteException ex) {
			throw new IllegalStateException("field delegate could not be created or registered", ex);
		}
	}

	/**
	 * In light mode the model is not set, no events fire and viewDataChange is not called.
	 */
	public void setModelHandle(PModelHandle data) throws RemoteException {
		if (isLight())
			return;
		try {
			// A veto skips setting the model and the change event, but viewDataChange(null) below
			// still runs. The old value is null, so both events fire even when the same handle is
			// set again.
			fireVetoableChange("modelHandle", null, data);
			mImpl.getController().setModel(data);
			firePropertyChange("modelHandle", null, data);
		} catch (PropertyVetoException ex) {
		}
		viewDataChange(null);
	}

	public PModelHandle getModelHandle() throws RemoteException {
		if (isLight())
			return null;
		return mImpl.getController().getModel();
	}

	/**
	 * Override this if the last-updated data should remain in the remote
	 * component for the sake of speed (number of remote calls).
	 *
	 * @return true if the calling environment needs to recover the data itself.
	 */
	public boolean isLight() throws RemoteException {
		return mImpl.isLight();
	}

	/**
	 * Get the name of the controller object for this component.
	 *
	 * @return the name of the controller object to use for this component.
	 */
	public String getControllerClassName() throws RemoteException {
		return "com.portal.bas.comp.PIAFieldBean";
	}

	public Vector getTools() {
		return mImpl.getTools();
	}

	/**
	 * Place a separate name on a remote component to help with log messages.
	 *
	 * @param name
	 *            a name that means something outside the mechanism of remote
	 *            components
	 */
	public void setResourceName(String name) {
		mImpl.setResourceName(name);
	}

	public String getResourceName() {
		return mImpl.getResourceName();
	}

	public Remote getRemoteComponent() {
		return mImpl.getRemoteComponent();
	}

	/**
	 * Establish a field description for getting model data.
	 *
	 * @param fieldDesc
	 *            the field which gets model data for this field.
	 */
	public void setModelFieldDescription(String fieldDesc)
			throws RemoteException {
		// Listeners hear of the change before the controller holds the new description. The
		// controller must be a PFieldBean or the cast fails.
		firePropertyChange("modelFieldDescription", null, fieldDesc);

		((PFieldBean) mImpl.getController()).setModelFieldDescription(fieldDesc);
	}

	public String getModelFieldDescription() throws RemoteException {
		return ((PFieldBean) mImpl.getController()).getModelFieldDescription();
	}

	public void setDisplayFieldDescription(String fieldDisp)
			throws RemoteException {
		firePropertyChange("displayFieldDescription", null, fieldDisp);

		((PFieldBean) mImpl.getController())
				.setDisplayFieldDescription(fieldDisp);
	}

	public String getDisplayFieldDescription() throws RemoteException {
		return ((PFieldBean) mImpl.getController())
				.getDisplayFieldDescription();
	}

	public void setDisplayFieldFormat(String fieldForm) throws RemoteException {
		mImpl.setDisplayFieldFormat(fieldForm);
	}

	public String getDisplayFieldFormat() throws RemoteException {
		return mImpl.getDisplayFieldFormat();
	}

	public void setAssociatedClass(String name) throws RemoteException {
		firePropertyChange("associatedClass", null, name);
		((PFieldBean) mImpl.getController()).setAssociatedClass(name);
	}

	public String getAssociatedClass() throws RemoteException {
		return ((PFieldBean) mImpl.getController()).getAssociatedClass();
	}

	/**
	 * Goes through the light data hooks, so by default the value is dropped and getField returns
	 * an empty string.
	 */
	public void setField(Object field) throws RemoteException {
		setLightData(field);
	}

	public Object getField() throws RemoteException {
		return getLightData();
	}

	/**
	 * Does nothing; the delegate registered in the constructor stays registered.
	 */
	public void unregister() throws RemoteException {
	}

	public void setHelpID(String id) {
		mImpl.setHelpID(id);
	}

	public String getHelpID() {
		return mImpl.getHelpID();
	}

	/**
	 * Handle change in the view data. The default implementation does nothing.
	 *
	 * @param ev
	 *            the data change event.
	 */
	public void viewDataChange(PViewDataChangeEvent ev) throws RemoteException {
	}

	/** Get a semantic string describing the data. */
	public String getDataDescriptor() {
		// A RemoteException yields null instead of propagating.
		try {
			return getDisplayFieldDescription();
		} catch (RemoteException ex) {
			return null;
		}
	}

	public void setLightData(Object data) {
	}

	public Object getLightData() {
		return "";
	}

	/**
	 * The default implementation of this method returns null.
	 */
	public Object togglePrimaryToSecondary(int primaryColor,
			int secondaryColor) throws RemoteException {
		return null;
	}

	/**
	 * The default implementation of this method does nothing.
	 */
	public void revertToPrimary(int primaryColor) throws RemoteException {
	}
}

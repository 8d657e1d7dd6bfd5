/*
 * Builds a search button. On click it asks each registered collect-data listener to fill a fresh
 * model rooted at "/", and sends the models to its controller as a "search <storable class>" data
 * action. If the controller answers with a model handle, that handle becomes this component's
 * model. Collect-data listeners share Swing's listener list with the button's action listeners,
 * keyed by their interface.
 */
package com.portal.bas.comp;

import com.portal.bas.PClientContext;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PCollectDataListener;
import com.portal.bas.PComponentImpl;
import com.portal.bas.PModelHandle;
import com.portal.bas.PRemoteComponent;
import com.portal.bas.PViewComponent;
import com.portal.bas.PViewDataChangeEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JButton;

/**
* PIASimpleSearch shall have controller class specified as
* com.portal.bas.comp.PIASimpleSearchController
* @see com.portal.bas.comp.PIASimpleSearchController
* @ui.bean
*/
public class PIASimpleSearch extends JButton implements PViewComponent,
		ActionListener, Serializable {
	public PIASimpleSearch() {
		try {
			// A RemoteException from register is swallowed, so the button is still built and can
			// still listen to its own clicks.
			mImpl = new PComponentImpl(this);
			mImpl.register();
		}
		catch (RemoteException e) {
		}

		// The button handles its own clicks through actionPerformed.
		addActionListener(this);
	}

	public PIASimpleSearch(String label) {
		super(label);
		try {
			mImpl = new PComponentImpl(this);
			mImpl.register();
		}
		catch (RemoteException e) {
		}

		addActionListener(this);
	}

	public void unregister() throws RemoteException {
		mImpl.unregister();
	}

	public void setModelHandle(PModelHandle data) throws RemoteException {
		mImpl.setModelHandle(data);
	}
	public PModelHandle getModelHandle() throws RemoteException {
		return (mImpl.getModelHandle());
	}

	public boolean isLight() throws RemoteException {
		//The search button is never light.
		return(false);
	}

	public String getControllerClassName() throws RemoteException {
		return (mImpl.getControllerClassName());
	}

	public Vector getTools() {
		return (mImpl.getTools());
	}

	//
	// Overrides Component and implements PComponent methods
	//
	public void setResourceName(String name) {
		mImpl.setResourceName(name);
	}

	public String getResourceName() {
		return (mImpl.getResourceName());
	}

	/**
	 * Widens the inherited protected method to public so objects outside the class hierarchy can
	 * fire property changes on this bean.
	 */
	public void firePropertyChange(String prop, Object oldV, Object newV) {
		super.firePropertyChange(prop, oldV, newV);
	}

	public void fireVetoableChange(String prop, Object oldV, Object newV)
			throws PropertyVetoException {
		super.fireVetoableChange(prop, oldV, newV);
	}

	public PRemoteComponent getRemoteComponent() {
		return mImpl;
	}

	//
	// Defines PViewComponent methods
	//
	public void viewDataChange(PViewDataChangeEvent event)
                		throws RemoteException {
	}

	/**
	* @ui.hidden true
	*/
	public void addCollectDataListener(PCollectDataListener l) {
		// Stored under the PCollectDataListener key, so collectData can pick these entries out
		// from the action listeners in the same list.
		this.listenerList.add(PCollectDataListener.class, l);
	}

	/**
	* @ui.hidden true
	*/
	public void removeCollectDataListener(PCollectDataListener l) {
		this.listenerList.remove(PCollectDataListener.class, l);
	}

	/**
	* The /storable/ class to search in.
	*/
	public void setStorableClass(String sclass) throws RemoteException {
		String old = mClass;
		mClass = sclass;
		// Bound property: listeners get the old and new class names.
		firePropertyChange("storableClass",old,mClass);
	}
	public String getStorableClass() throws RemoteException {
		return (mClass);
	}

	/**
	* To invoke a search, gather up the parameters from other components.
	* notify the controller and then plug in the return value
	*/
	public void actionPerformed(ActionEvent evt)
	{
		// Only clicks on this button trigger a search.
		if (evt.getSource() == this)
		{
			try
			{
				Vector data = collectData();
				// The controller strips the "search " prefix to get the class, so an unset class
				// is sent as the text "null".
				Object ret = mImpl.sendDataActionEvent("search "+mClass,data);
				if (ret != null && ret instanceof PModelHandle)
					setModelHandle((PModelHandle)ret);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				PClientContext.getServices().errorMsg(this,e.getMessage(),true);
			}
		}
	}

	/**
	* Collect data from each listener into a new model per listener.
	*/
	protected Vector collectData() throws RemoteException
	{
		// Swing keeps listeners as alternating key and listener entries; walking back from
		// length-2 in steps of 2 visits the last-added listener first. So its model is first in
		// the returned vector, and in the search arguments.
		Object[] list = listenerList.getListenerList();
		Vector args = new Vector();
		for (int i=list.length-2; i>=0; i-=2)
		{
			if (list[i]==PCollectDataListener.class)
			{
				PModelHandle modl = PClientContext.getServices().createNewModel("/");
				// If no model can be created, that listener is skipped and gets no event.
				if (modl!=null)
				{
					args.addElement(modl);
					PCollectDataEvent evt =
					  new PCollectDataEvent(this, 1, modl);
        			((PCollectDataListener)list[i+1]).collectData(evt);
				}
			}
		}
		return args;
	}

	// storable class to search in
	private String mClass;

	// Defines bas object implementation
	private transient PComponentImpl mImpl;
}

/*
 * Wraps one view component in a scroll pane and makes the pair act as a single application
 * component. Attribute calls such as required, error, dirty and clear are forwarded to the view
 * whenever it implements PComponentAttribute, and fall back to fixed answers when it doesn't. A
 * PComponentDelegate, created and registered in initialize(), holds the controller, resource name,
 * tools and remote identity. setModelHandle registers the view's remote component as the
 * controller's single child, passes the model to the controller, then feeds the view either its
 * light value from the collected data or the full model handle.
 */
package com.portal.bas.comp;

import com.portal.bas.PAppComponent;
import com.portal.bas.PClientComponent;
import com.portal.bas.PClientContext;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PCollectDataListener;
import com.portal.bas.PCollectingModelHandle;
import com.portal.bas.PComponentAttribute;
import com.portal.bas.PComponentDelegate;
import com.portal.bas.PFieldComponent;
import com.portal.bas.PLightComponent;
import com.portal.bas.PModelHandle;
import com.portal.bas.PViewComponent;
import com.portal.bas.PViewDataChangeEvent;

import java.awt.Component;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
* PIAScrollPane component shall have controller class specified as
* com.portal.bas.comp.PIAComponentCollectionBean
* @see com.portal.bas.comp.PIAComponentCollectionBean
* @ui.bean
*/
public class PIAScrollPane extends JScrollPane
         implements PAppComponent, PComponentAttribute, PCollectDataListener,
                    Serializable {
	/**
	 * Constructs a <code>PIAScrollPane</code> that displays the view
	 * component in a scroll pane.
	 *
	 * @param view  the component to display in the scrollpane's viewport
	 */
	public PIAScrollPane(Component view) {
		// The view is installed by the superclass first, so the delegate and scroll bar setup in
		// initialize() run with the viewport already filled.
		super(view);
		this.initialize();
	}

	/**
	 * Constructs an empty (no viewport view) <code>PIAScrollPane</code>.
	 */
	public PIAScrollPane() {
		this.initialize();
	}

	public void unregister() throws RemoteException {
		//unregister the child view if it is an app component.

		Component c = this.getViewport().getView();
		if (c != null) {
			if (c instanceof PAppComponent)
				((PAppComponent)c).unregister();
		}

		mImpl.unregister();
	}

	public void setModelHandle(PModelHandle data)
	                  throws RemoteException {
		// With no view, getView() gives null, every instanceof test below fails, and only the
		// controller receives the model.
		Component comp = this.getViewport().getView();

		boolean isCl = false;
		// Only client components get registered as the controller's child and receive data
		// directly.
		if (comp instanceof PClientComponent) {
			isCl = true;

			//register the view with the collectionBean.
			Remote c = null;
			if (comp instanceof PViewComponent) {
				c = ((PViewComponent)comp).getRemoteComponent();
			}
			else {
				c = ((PAppComponent)comp).getRemoteComponent();
			}

			// Registration changes only when the view's remote object differs from the one last
			// added; repeated calls for the same view leave the child list alone, and a new view
			// replaces the old entry rather than adding a second one.
			if ( c != mChild) {
				if (mChild != null)
					((PIACollectionBean)mImpl.getController()).removeChild(mChild);
				((PIACollectionBean)mImpl.getController()).addChild(c);
			}
			mChild = c;
		}

		// The controller gets the model before the light branch reads its collected data.
		mImpl.getController().setModel(data);

		//Handle initializing for a light client component.
		if ( comp instanceof PLightComponent) {
			PLightComponent gc = (PLightComponent)comp;
			PCollectingModelHandle mh =
					((PIACollectionBean)mImpl.getController()).getCollectedData();

			String dd = gc.getDataDescriptor();
			//Only set the light data when the collected model carries the descriptor.
			if (mh != null && mh.hasField(dd))
				gc.setLightData(mh.getValue(dd));
		}
		else if (isCl) {
			// A client view that isn't light receives the same handle this pane was given.
			PClientComponent gc = (PClientComponent)comp;
			gc.setModelHandle(data);
		}
	}

	public PModelHandle getModelHandle() throws RemoteException {
		// Light panes expose no model handle.
		if (isLight())
			return null;
		return (mImpl.getController().getModel());
	}

	public boolean isLight() throws RemoteException {
		return (mImpl.isLight());
	}

	public String getControllerClassName() throws RemoteException
	{
		return "com.portal.bas.comp.PIAComponentCollectionBean";
	}

	public Vector getTools() {
		// A client view supplies its own tools; any other view, or none, falls back to the
		// delegate's tools.
		Component comp = this.getViewport().getView();

		if (comp instanceof PClientComponent)
			return ((PClientComponent) comp).getTools();
		else
			return (mImpl.getTools());
	}

	//
	//  Bean info.
	//
	/**
	* @ui.iconpath icon16=com/portal/bas/comp/scrollpane16h.gif
	* icon32=com/portal/bas/comp/boolenum32h.gif
	*/
	public void setResourceName(String name) {
		mImpl.setResourceName(name);
	}

	public String getResourceName() {
		return (mImpl.getResourceName());
	}

	public Remote getRemoteComponent() {
		return (mImpl.getRemoteComponent());
	}
	//
	//  PComponentAttribute interface implementation.
	//
	public Object togglePrimaryToSecondary(int primary, int secondary)
			throws RemoteException {
		Component comp = this.getViewport().getView();
		if (comp instanceof PComponentAttribute) {
			((PComponentAttribute) comp).togglePrimaryToSecondary(primary,
					secondary);
		}
		// Always null, whatever the view's own call returned.
		return null;
	}
	public void revertToPrimary(int primary) throws RemoteException {
		Component comp = this.getViewport().getView();
		if (comp instanceof PComponentAttribute) {
			((PComponentAttribute) comp).revertToPrimary(primary);
		}
	}
	//
	//  View data change.  Invoked by the collection bean to display light
	//  fields.
	//
	public void viewDataChange(PViewDataChangeEvent event)
			throws RemoteException
	{
		try
		{
			// Only "updateLight" events are handled; any other event name is ignored here.
			if (!event.getDataName().equals("updateLight"))
				return;
			PCollectingModelHandle mh = (PCollectingModelHandle) event.getData();
			Component comp = this.getViewport().getView();
			// Nothing happens unless the view is a client component that reports itself light.
			if (!(comp instanceof PClientComponent) || !((PClientComponent) comp).isLight())
				return;
			PClientComponent gcomp = (PClientComponent) comp;
			// A field view gets a new event named "field" carrying only the value stored under its
			// display description; if the collected model lacks that field, the view gets no
			// event. Other light views receive the original event unchanged.
			if (comp instanceof PFieldComponent)
			{
				String desc = ((PFieldComponent) gcomp).getDisplayFieldDescription();
				if (mh.hasField(desc))
				{
					Object o = mh.getValue(desc);
					PViewDataChangeEvent fieldEvent = new PViewDataChangeEvent(this, "field", o);
					gcomp.viewDataChange(fieldEvent);
				}

			}
			else
				gcomp.viewDataChange(event);
		}
		catch (Exception e)
		{
			// Any failure in the steps above, such as event data that isn't a collecting model
			// handle, is reported as a display error rather than thrown.
			PClientContext.getServices().errorMsg(this, "error.display", true);
		}
	}
	public void setRequired(boolean b) {
		Component comp = this.getViewport().getView();
		if (comp instanceof PComponentAttribute) {
			((PComponentAttribute) comp).setRequired(b);
		}
	}

	/**
	* @ui.hidden false
	*/
	public boolean isRequired() {
		Component comp = this.getViewport().getView();
		if (comp instanceof PComponentAttribute) {
			PComponentAttribute ac = (PComponentAttribute) comp;
			if (ac.isRequired()) {
				return true;
			}
		}
		return false;
	}

	public void setError(boolean b) {
		Component comp = this.getViewport().getView();
		if (comp instanceof PComponentAttribute) {
			((PComponentAttribute) comp).setError(b);
		}
	}

	/**
	* @ui.hidden false
	*/
	public boolean isError() {
		Component comp = this.getViewport().getView();
		if (comp instanceof PComponentAttribute) {
			PComponentAttribute ac = (PComponentAttribute) comp;
			if (ac.isError()) {
				return true;
			}
		}
		return false;
	}

	public boolean isDirty() {
		Component comp = this.getViewport().getView();
		if (comp instanceof PComponentAttribute) {
			PComponentAttribute ac = (PComponentAttribute) comp;
			if (ac.isDirty()) {
				return true;
			}
		}
		return false;
	}

	public void setDefault() {
		Component comp = this.getViewport().getView();
		if (comp instanceof PComponentAttribute) {
			((PComponentAttribute) comp).setDefault();
		}
	}

	public boolean isClean() {
		// Built from the view's dirty and error flags rather than a clean flag; a pane with no
		// attribute view counts as clean.
		Component comp = this.getViewport().getView();
		if (comp instanceof PComponentAttribute) {
			PComponentAttribute ac = (PComponentAttribute) comp;
			if (ac.isDirty() || ac.isError()) {
				return false;
			}
		}
		return true;
	}

	public void setClean() {
		Component comp = this.getViewport().getView();
		if (comp instanceof PComponentAttribute) {
			((PComponentAttribute) comp).setClean();
		}
	}

	public void setInputTracking(boolean b) {
		// The flag is kept on the pane so isInputTracking answers even when there is no view, or
		// the view is added later.
		this.isTracking = b;
		Component comp = this.getViewport().getView();
		if (comp instanceof PComponentAttribute) {
			((PComponentAttribute) comp).setInputTracking(isTracking);
		}
	}

	/**
	* @ui.hidden false
	*/
	public boolean isInputTracking() {
		return isTracking;
	}

	public void setCurrencyDisplay(boolean b) {
		Component comp = this.getViewport().getView();
		if (comp instanceof PComponentAttribute) {
			((PComponentAttribute) comp).setCurrencyDisplay(b);
		}
	}

	/**
	* @ui.hidden false
	*/
	public boolean isCurrencyDisplay() {
		Component comp = this.getViewport().getView();
		if (comp instanceof PComponentAttribute) {
			return ((PComponentAttribute) comp).isCurrencyDisplay();
		}
		return false;
	}

	public void clear() {
		Component comp = this.getViewport().getView();
		if (comp instanceof PComponentAttribute) {
			((PComponentAttribute) comp).clear();
		}
	}

	public void resetToDefault() {
		Component comp = this.getViewport().getView();
		if (comp instanceof PComponentAttribute) {
			((PComponentAttribute) comp).resetToDefault();
		}
	}

	//
	//  Data collection.
	//
	public void collectData(PCollectDataEvent event) {
		// A disabled pane adds nothing to the collected data.
		if (isEnabled()) {
			Component comp = this.getViewport().getView();
			if (comp instanceof PCollectDataListener) {
				((PCollectDataListener) comp).collectData(event);
			}
		}
	}

	protected void initialize() {
		try {
			mImpl = new PComponentDelegate(this);
			mImpl.register();
		}
		catch (RemoteException e) {
			// Registration failure is turned into an unchecked exception, so neither constructor
			// declares RemoteException.
			throw new RuntimeException("Unable to register component delegate", e);
		}

		//Set up the scroll bar
		JScrollBar sb = getVerticalScrollBar();
		// Arrow clicks scroll 15 pixels vertically and 5 horizontally.
		sb.setUnitIncrement(15);
		sb = getHorizontalScrollBar();
		sb.setUnitIncrement(5);
	}

	/**
	 * Remote object of the view last registered with the controller; compared in setModelHandle to
	 * decide whether to swap registration.
	 */
	private Remote mChild;
	/**
	 * Transient, so serialization doesn't write the delegate.
	 */
	protected transient PComponentDelegate mImpl;
	protected boolean isTracking;
}

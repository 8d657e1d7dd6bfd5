package com.portal.bas;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * This interface extends PComponent to present additional functionality for reusable 
 * but distinct GUI capabilities that extend the toolkit component classes such as JPanel.
 * It permits the PObject oriented interface and RMI distribution of the object,
 * but extends the interface with awareness to services provided by the PClient layer.
 * PClientComponents make specific assumptions about when and how they are used, and 
 * host a PClient object that manages the interface with PComponent.
 */
public interface PClientComponent extends PComponent {

	/* (non-Javadoc)
	 * Get tools contributed by the component for the client.
	 */
	public Vector getTools();
	
	/* (non-Javadoc)
	 * Set the resource ID used to load the component.
	 */
	public void setResourceName(String resourceName);
	/* (non-Javadoc)
	 * Get the resource name of this component.
	 */
	public String getResourceName();
	
	/* (non-Javadoc)
	 * Unregister, and remove listeners for a component.
	 */
	public void unregister() throws RemoteException;

}

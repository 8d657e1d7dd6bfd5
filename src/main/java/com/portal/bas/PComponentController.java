package com.portal.bas;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

/**
 *	How the component display interacts with the server.
 */

public interface PComponentController extends PControllerBean	
{

	/* started by the view controller it should
	 * load data for the component in the controller bean
	 */
	public void update() throws java.rmi.RemoteException;

	/**
	 * Registers the view that receives data change events from this controller.
	 */
	public void setDisplayComponent(PViewDataChangeListener dc)
		throws java.rmi.RemoteException;

	public Object actionPerformed(ActionEvent event) 
		throws java.rmi.RemoteException;

	/**
	 * Passes a property known to both the component and the controller.
	 */
	public void setProperty( String prop, Object val)
		throws java.rmi.RemoteException;
	public Object getProperty( String prop )
		throws java.rmi.RemoteException;						
}

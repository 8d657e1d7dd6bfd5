package com.portal.bas;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

/**
Class PDefaultController implements the base of all controllers, both nodes
and controls
*/
public class PDefaultController extends PComponentControllerImpl
{
	/**
	 * All hooks below do nothing, and actionPerformed and getSelectionDataFor return null;
	 * override the ones a controller needs.
	 */
	public PDefaultController()
		throws RemoteException
	{
	}

	
	////////////////////////////////////////////////////////////////////////////
	// Hooks
	////////////////////////////////////////////////////////////////////////////

	/**
	Called on an update; does nothing by default.
	@param eventID the reason of the update.
	@param eventData the update data.
	*/
	public void update(int eventID, Object eventData)
		throws RemoteException
	{
	}

	public Object actionPerformed(ActionEvent data)
		throws RemoteException
	{
		return null;
	}

	public Object getSelectionDataFor(String iid, int pos)
		throws RemoteException
	{
		return null;
	}

}

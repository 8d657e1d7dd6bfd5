package com.portal.bas.comp;

import com.portal.bas.PCachedContext;
import com.portal.bas.PCollectingModelHandle;
import com.portal.bas.PComponent;
import com.portal.bas.PControllerBean;
import com.portal.bas.PControllerImpl;
import com.portal.bas.PInfranetAppController;
import com.portal.bas.PInfranetConnectionImpl;
import com.portal.bas.PModelHandle;
import com.portal.bas.PRemoteComponent;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Collection bean serves as a hub for collecting the data from
 * client components of a common parent.  It can handle both
 * light and heavy children.
 * @BusinessObject
 */
public class PIAComponentCollectionBean extends PControllerImpl implements PIACollectionBean
{

/**
 * @BusinessMethod
 * @return  modl        the collected data
 */
public PCollectingModelHandle getCollectedData()
throws RemoteException
{
	// Null until update runs with a model, and set back to null when update finds no model.
	return mCollectedData;
}
/**
 * Load the data into a collecting model handle at this level and call
 * update for this on any light children.
 */
public void update(int reason, Object incoming)
throws RemoteException
{
        PInfranetAppController appCtrl = null;
        PCachedContext conn            = null;
	try
	{
		appCtrl = getAppController();
	        conn = appCtrl.getConnection();
	        PModelHandle mh = getModel();

		/* If there is no model just return. */
		if (mh == null)
		{
			mCollectedData = null;
			return;
		}
		// Loads the whole object into the model before wrapping it, so the collected data starts
		// from the stored object.
		conn.getWholeObject(mh);
		mCollectedData = new PCollectingModelHandle(mh);
		mCollectedData.setCollectOnly(true);

		/* Update the light children. */
   		if (reason != 1)
                {
                	Iterator iter = mChildren.iterator();
                	while (iter.hasNext())
                	{
                    		// Children must be PControllerImpl, as returned by lookupController.
                    		// Heavy children are never in this list.
                    		PControllerImpl c = (PControllerImpl) iter.next();
				if (c.isLight())
					c.update(reason, mCollectedData);
                	}
                }
		if (DefaultLog.doLog(8))
			DefaultLog.log(this, 8, "Collected data=\n" + mCollectedData.getEntrySet());
	} catch(EBufException e)  {
        	// Only EBufException is converted to a client exception. Other exceptions propagate
        	// unchanged.
        	throw createClientException(e);
	} finally {
        	// Releases the connection on every path, including the early return when there is no
        	// model.
        	appCtrl.releaseConnection(conn);
	}
}
/**
 * @BusinessMethod
 */
public void addChild(Remote child) throws RemoteException
{
	// This path needs the app controller to be a PInfranetConnectionImpl. A PRemoteComponent that
	// is not a PComponent is silently ignored.
	if (child instanceof PRemoteComponent)
	{
		PInfranetConnectionImpl conn = (PInfranetConnectionImpl) getAppController();
		// Make sure we don't try to add an interface.
		if (child instanceof PComponent)
			mChildren.add(conn.lookupController((PRemoteComponent) child));
	}
	else
	{
		PInfranetAppController conn = getAppController();
		mChildren.add(conn.lookupController((PControllerBean) child));
	}
}
/**
 * @BusinessMethod
 */
public void removeChild(Remote child) throws RemoteException
{
	// Removal repeats the same lookup, so it only succeeds if lookupController returns an object
	// equal to the one added.
	if (child instanceof PRemoteComponent)
	{
		PInfranetConnectionImpl conn = (PInfranetConnectionImpl) getAppController();
		// Make sure we don't try to remove an interface.
		if (child instanceof PComponent)
			mChildren.remove(conn.lookupController((PRemoteComponent) child));
	}
	else
	{
		PInfranetAppController conn = getAppController();
		mChildren.remove(conn.lookupController((PControllerBean) child));
	}
}
public Object getSelectionDataFor(String dataItem, int index)
throws RemoteException
{
	// This bean has no selection data, so every request fails with error.badparam.
	throw new RemoteException("error.badparam");
}
/**
 * Construct a PIAComponentCollectionBean
 */
public PIAComponentCollectionBean() throws RemoteException
{
}

private LinkedList mChildren = new LinkedList();
private PCollectingModelHandle mCollectedData;
}

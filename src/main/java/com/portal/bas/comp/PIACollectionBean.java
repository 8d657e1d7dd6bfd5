package com.portal.bas.comp;

import com.portal.bas.PCollectingModelHandle;
import com.portal.bas.PControllerBean;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Collection bean serves as a hub for collecting the data from
 * client components.  All it does it keep track of the data
 * shoved into it.
 * 
 * 
 */
public interface PIACollectionBean extends PControllerBean
{
/**
 * @BusinessMethod
 * @return  modl        the collected data
 */
public PCollectingModelHandle getCollectedData()
throws RemoteException;

/**
 * @BusinessMethod
 */
public void addChild(Remote child)
throws RemoteException;

/**
 * @BusinessMethod
 */
public void removeChild(Remote child) throws RemoteException;
}

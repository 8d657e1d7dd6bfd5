/*
 * Remote interface for the indexed-array table controller's update call.
 */
package com.portal.bas.comp;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface PIAIndexedArrayTableBean extends Remote
{ 
    public void update( int reason, Object obj ) throws RemoteException;

}

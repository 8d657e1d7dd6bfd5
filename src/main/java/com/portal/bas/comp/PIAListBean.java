/*
 * Remote interface through which PIAList fetches its full item list from the controller.
 */
package com.portal.bas.comp;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface PIAListBean extends Remote {
    public Vector getListData() throws RemoteException;
}

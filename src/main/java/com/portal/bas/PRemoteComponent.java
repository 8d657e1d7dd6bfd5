/*
 * Lets a component's controller be set and read through Java RMI remote calls.
 */
package com.portal.bas;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface PRemoteComponent extends Remote, PComponent {
    /**
     * Each method throws RemoteException, as RMI requires for methods of a Remote interface.
     */
    void setComponentController(PComponentController comp) throws RemoteException;

    PComponentController getComponentController() throws RemoteException;
}

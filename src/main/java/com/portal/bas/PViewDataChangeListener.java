package com.portal.bas;

import java.rmi.RemoteException;
import java.util.EventListener;

/**
  *  Listener for view data updates, callable over RMI.
  */

public interface PViewDataChangeListener extends EventListener
{
  // called when view data changes
  public void viewDataChange(PViewDataChangeEvent e) throws RemoteException;
}

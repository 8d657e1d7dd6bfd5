/*
 * Remote interface for a spreadsheet controller that returns its table, maps selected row
 * positions to model handles and switches untyped handle creation.
 */
package com.portal.bas.comp;

import com.portal.bas.PModelHandle;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface PIASpreadSheetBean extends Remote {
  
  public Object[][] getTable() throws RemoteException;
  
  public PModelHandle[] getSelection(int[] selItems) throws RemoteException;

  public void setUntypedData(boolean isUntyped) throws RemoteException;

}

/*
 * Remote interface through which the table hands its collected phone rows and the target name-info
 * index to its controller.
 */
package com.portal.app.comp;

import com.portal.bas.PModelHandle;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface PIAPhoneTableBean
  extends Remote
{
  /**
   * types and numbers are parallel arrays, and a null number marks a type to remove.
   */
  public void setPhoneData(PModelHandle collectedData, int[] types, String[] numberes) throws RemoteException;
  public void setIndex(int index) throws RemoteException;
}

package com.portal.bas;

import java.rmi.RemoteException;

/**
 * This interface represents a component that displays one field of data. It is
 * designed so that other code can deal only with this interface in order to provide
 * generic features.
 *
 **/
public interface PAppFieldComponent extends PAppComponent, PFieldBean 
{
  /**
   * The format accessors declare RemoteException because the component may be backed by a remote
   * object. The help ID accessors do not.
   */
  public void setDisplayFieldFormat(java.lang.String pDisplayFieldFormat)throws RemoteException;

  public java.lang.String getDisplayFieldFormat()throws RemoteException;

  public void setHelpID(java.lang.String pHelpID);

  public java.lang.String getHelpID();


}//interface PAppFieldComponent

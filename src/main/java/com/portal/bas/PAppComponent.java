package com.portal.bas;

import java.rmi.Remote;

/**
 * This interface should be implemented by all Swing Components used to provide UI
 * features within an application. It extends <code>PClientComponent</code>.
 */
public interface PAppComponent extends PClientComponent
{
  /**
   * If this component is implemented via an EJB, this will return the remote
   * interface to that EJB. Otherwise the return value will simply be 'this'
   */
  public Remote getRemoteComponent();
}

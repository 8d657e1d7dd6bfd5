package com.portal.bas;

import java.rmi.RemoteException;

/**
 * This interface is used by all components that
 * want to notify a container when their state (probably value) has
 * changed.
 * <p>
 * Components should always be associated with a controller implementation.
 * Components also share a model handle with the controller, for the
 * purpose of sharing data.
 */
public interface PComponent extends PViewDataChangeListener
{
	/**
   * There are times when we may reload a view, but hold the model
	 * accessible.  Allows a component to gain access to the newly
	 * created data.
	 */
	public void setModelHandle(PModelHandle model) throws RemoteException;

  /**
   * Provide a handle here so the container can get a 
   * model and merge into a transaction, if it wishes.
   */
  public PModelHandle getModelHandle() throws RemoteException;

  /**
   * Light components are those which execute in the client context.
	 */
	public boolean isLight() throws RemoteException;

  /**
   * How PView should control this component
	 */
	public String getControllerClassName() throws RemoteException;

}

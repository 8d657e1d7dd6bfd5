/*
 * Declares the remote controller contract that the search panel drives. A caller first sets up the
 * search: its class, scope, single-database options, brand filters and the result fields it wants.
 * It then calls startSearch for a first batch, keeps calling getProgress and getResultsBatch while
 * progress stays non-negative, and calls endSearch to stop early. Every method can throw
 * RemoteException.
 */
package com.portal.app.comp;

import com.portal.bas.PControllerBean;
import com.portal.bas.PModelHandle;
import com.portal.pcm.Poid;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

public interface PIASearch extends PControllerBean
{
  /**
   * Negative values report search state. Non-negative values from getProgress mean the search is
   * still running, which is how the panel's polling loop reads them.
   */
  static final public int PROGRESS_START = -1;
  static final public int PROGRESS_END = -2;
  static final public int PROGRESS_ERROR = -3;

  static final public int PROGRESS_INTERRUPT = -4;

  public void setSearchClass(String searchClass) throws RemoteException;

  public String getSearchClass() throws RemoteException;

  public void setRemoteOnly(boolean state) throws RemoteException;

  public boolean getRemoteOnly() throws RemoteException;

  public int getProgress() throws RemoteException;

  public String[] getHeader() throws RemoteException;

  public void setSingleDBSearchEnabled(boolean flag) throws RemoteException;

  public void setSingleDBSearchID(long db) throws RemoteException;

  public void setSingleDBSearchID(PModelHandle db) throws RemoteException;


  /**
   * The panel treats a null first batch as no results yet and keeps polling.
   */
  public PModelHandle[] startSearch(PModelHandle[] search) throws RemoteException;

  public PModelHandle[] startSearch(PModelHandle[] search, Vector searchClasses) throws RemoteException;

  public PModelHandle[] getResultsBatch() throws RemoteException;

  public void endSearch() throws RemoteException;

  public void setDesiredResults(String[] elems) throws RemoteException;

  public String[] getDesiredResults() throws RemoteException;

  public void closeConnection() throws RemoteException;

  public void setScopeEntryPoint(PScopeEntryPoint scope) throws RemoteException;

  public boolean hasBrandHost(ArrayList scopes) throws RemoteException;

  public Poid getBrandPoid() throws RemoteException;

  public boolean isBrandHost(PScopeEntryPoint scope) throws RemoteException;

  public void setFilterBrandAccTypesFlag(boolean flag) throws RemoteException;

  public void setFilterNonBrandHostAccsFlag(boolean flag) throws RemoteException;

  public boolean isLoginRoot() throws RemoteException;
}

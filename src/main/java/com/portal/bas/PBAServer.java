package com.portal.bas;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** Defines the remote server that hands out Infranet connections. */
public interface PBAServer extends Remote
{
  /** 
   * Creates a default connection.
   */
  public PInfranetConnection createDefaultConnection() throws RemoteException;

  /** 
   * Creates a connection with the given login values.
   */
  public PInfranetConnection createConnection(String user, String pass, String hostPort) throws RemoteException;

  /**
   * Creates a connection, asking for the connection values.
   */
  public PInfranetConnection createConnection(boolean userOnly) throws RemoteException;

  /**
   * Creates a connection from an already existing connection.
   */
  public PInfranetConnection createConnection(PInfranetConnection orig) throws RemoteException;

  /**
   * Shut the server down
   */
  public void shutDown() throws RemoteException;

  /**
   * Get a list of the other servers that can be connected to.
   */
  public String[] getPossibleConnections() throws RemoteException;
  
  /**
   * Log the message from the given source to the remote server.
   */
  public void logRemote(String source, String msg) throws RemoteException;  
}// interface PBAServer

package com.portal.bas;

import com.portal.pcm.PortalContext;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Properties;

/**
 * Interface for remote Connections from Web Clients.
 * 
 * <p><b>INTERNAL USE ONLY.</b></p>
 * 
 * Note that many methods in this interface are actually
 * the same methods as in PCachedContext interface.
 * 
 * @see PCachedContext PCachedContext for documentation for those methods.
 */
public interface PInfranetConnection extends Remote {
	/**
	 * Check for permissions for the given permission.
	 * 
	 * @param permission - String representation of a
	 *    permission.  This is the permission name as 
	 *    listed in the portal.security file
	 * @return true if the current user has the
	 *    permission. false otherwise.
	 */
	boolean getPermissionFor(String permission) throws RemoteException;
	
	/**
	 * Get the restriction underlying a permission.
	 * 
	 * @param permission - String representation of a
	 *    permission.  This is the permission name as 
	 *    listed in the portal.security file
	 * @return the restriction if the current user has the
	 *    permission. null otherwise.
	 */
	PRestriction getRestrictionOn(String permission) throws RemoteException;
	
	/**
	 * Associates this connection to a given application
	 * on the server.
	 * 
	 * This is called by PInfranetApplication when a user
	 * has logged in.
	 * 
	 * @param appName the name of the application to associate with
	 * @param loc the locale to associate with
	 * @param userPass password information (may be a client session id)
	 */
	void registerApp(String appName, Locale loc, Object userPass) throws RemoteException;
	
	/**
	 * Create an instance of a controller.
	 * 
	 * @param controllerClass   name of the class to create
	 * @return an instance of the given controller class, cast
	 *    to PControllerBean.
	 */
	 PControllerBean createController(String controllerClass) throws RemoteException;

	/**
	 * Associates the given component to the given component
	 * controller class.  Note that the remote component
	 * instance may be different than the instance associated
	 * with the controller.
	 * 
	 * <p>A reference to the controller is made available
	 * via the "getComponentController" method on PRemoteComponent.
	 * 
	 * @param key the component to associate
	 * @param controllerClass the class for the controller
	 */
	 void registerComponent(
	    PRemoteComponent key,
	    String controllerClass
	 ) throws RemoteException;

	/**
	 * Unregister a remote component.
	 * 
	 * This is called by the unreferenced method of the PRemoteComponent.
	 * 
	 * @param comp the component to unregister
	 */
	 void unregisterComponent(PRemoteComponent comp) throws RemoteException;
	
	/**
	 * Create a model instance for the given opcode.
	 * 
	 * @param opcode the opcode for the model
	 */
	 PModelHandle createNewModel(String opcode) throws RemoteException;
	 
	/**
	 * Return the value of the given field, in model format.
	 * 
	 * @param mh the model handle
	 * @param path the path to the field
	 * @return the value of this field
	 */
	Object getModelField(PModelHandle mh, String path) throws RemoteException;
	
	/**
	 * Set the field on the model to the given value, in model format.
	 * 
	 * @param mh the model handle
	 * @param path the path to the field
	 */
	void setModelField(PModelHandle mh, String path, Object val) throws RemoteException;
	
	/**
	 * Return a copy of the customizeable user preferences.
	 * 
	 * User Preferences are a place to store persistent information
	 * about the logged in user.  The base preferences will be pulled
	 * from the piamodelxj bundle: portal.modelfields.UserPreferences.
	 * 
	 * Subclasses may add to these preferences.
	 * 
	 * Users should 
	 * <blockquote><pre>
	 * Properties prefs = getUserPreferences();
	 * String myPref  = prefs.getProperty("MyPref");
	 * // look at prefs, drop in a "MyPref"
	 * setUserPreferences( prefs );
	 * </pre></blockquote>
	 * 
	 * <p>
	 * Preferences are defined as either a <b>value</b>
	 * or a <b>model</b>.  Values are entries that are directly stored
	 * in the UserPreference substructure.  Models are stored in
	 * models representing the value.  For example, storing
	 * a statement design would take the statement design out of the
	 * preference and store it in the model.
	 * </p>
	 * 
	 * <p>
	 * Preferences preferences are defined
	 * in the portal.modelfields bundle in the piamodelxj jar,
	 * under the name UserPreferences.  
	 * </p>
	 * 
	 * @return the customizable user preferences.
	 */
	Properties getUserPreferences() throws RemoteException;
	
	/**
	 * Save the user preferences to the server
	 */
	void saveUserPreferences() throws RemoteException;
	
	/**
	 * Set the user preferences to those in the given
	 * object.
	 * 
	 * <p>
	 * Preferences are defined as either a <b>value</b>
	 * or a <b>model</b>.  Values are entries that are directly stored
	 * in the UserPreference substructure.  Models are stored in
	 * models representing the value.  For example, storing
	 * a statement design would take the statement design out of the
	 * preference and store it in the model.
	 * </p>
	 * 
	 * <p>
	 * Preferences preferences are defined
	 * in the portal.modelfields bundle in the piamodelxj jar,
	 * under the name UserPreferences.  
	 * Properties in this object that are not in the definition are ignored.
	 * </p>
	 * 
	 * @param prefs the prefs to set
	 */
	 void setUserPreferences(Properties prefs) throws RemoteException;

	/**
	 * Login using the given username, password, and connectionInformation.
	 * 
	 * <p>connectInfo is connection information as defined in PortalContext.
	 * 
	 * @param user username
	 * @param pass password
	 * @param connectInfo connection information
	 */
	void login(
	    String user, 
	    String pass,
	    String connectInfo
	) throws RemoteException;

	/**
	 * Close the connection.
	 * 
	 * @param shutdown if true, close the connection permanently.  Otherwise
	 *   put the connection back into the pool.
	 */
	 void close(boolean shutdown) throws RemoteException;

	/**
	 * Return an unused PortalContext, or block until one is available.  
	 * 
	 * <p>
	 * This is used by PCachedContext.
	 * </p>
	 * 
	 * @return a portal context.
	 */
	PortalContext getContext() throws RemoteException;

	/**
	 * Release the given connection into the pool.
	 * 
	 * @param ctx the connection.
	 */
	void releaseContext(PortalContext ctx) throws RemoteException;
}

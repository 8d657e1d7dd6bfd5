package com.portal.bas;

import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;

import java.rmi.RemoteException;
import java.util.EventListener;
import java.util.Locale;

/**
 * PInfranetAppController.java
 *
 * Methods exposed by a PInfranetAppController.
 */

public interface PInfranetAppController {

    /**
     * Get a new, distinct controller. Each controller may only be used
     * by one client at a time.
     *
     * @return A valid PInfranetAppController
     */
    public PInfranetAppController duplicate() throws RemoteException;

    /** 
     * Get a controller that uses the specified context.
     *
     * @param ppdelegate context to authenticate the controller
     * @return A valid PInfranetAppController
     */
    public PInfranetAppController duplicate(PortalContext ppdelegate)
                                        throws RemoteException;
    /**
     * Lookup an appropriate controller to use for the given bean.
     *
     * @param object the bean for which a controller is needed
     */
    public PControllerImpl lookupController(PControllerBean object) throws RemoteException;

    /**
     * Add a system listener.
     *
     * @param handback object which will be passed back to indicate which
     *  listener generated the event.
     * @param listener the EventListener to be run when a system event occurs
     *
     * @return oject previously associated with the listener
     */
    public Object postEventListener(Object handback,
				    EventListener listener)
				throws RemoteException;

    /**
     * Get a system listener that has been added.
     *
     * @param handback obejct which will be passed back to indicate
     *  which listener was being returned.
     * @return the EventListener which was associated with the object
     *  passed in.
     */
    public EventListener getEventListener(Object handback)
				throws RemoteException;

    /**
     * Check for and remove a system listener that has been added.
     *
     * @param handback the object which was previously associated with the
     *  listener in the postEventListener() call.
     */
    public void removeEventListener(Object handback) throws RemoteException;

    /**
     * Tell the controller to set its connection to the CM.
     */
    public void setConnection(PCachedContext ctx) 
                        throws RemoteException;

    /**
     * Return the connection the app contoller will use for its
     * connectiont o the CM.
     */
    public PCachedContext getConnection() 
                        throws RemoteException;

    /**
     * return the specified context to the pool. This pool is used to
     * cache multiple connections per user.
     */
    public void releaseConnection(PCachedContext ctx)
                       throws RemoteException;


    /**
     * Tell the controller that it will now control this bean
     *
     */
    public void registerController(PControllerBean bean,
                    PControllerImpl controller) 
                        throws RemoteException;

    /**
     * Tell the controller that it will no longer control this bean.
     *
     * @param controller the controller object to unregister.
     */
    public void unregisterController(PControllerImpl controller) 
                        throws RemoteException;

    /**
     * Get the permissions associated with this controller.
     */
    public PPermission getPermissions() throws RemoteException;

    /**
     * return the application name.
     */
    public String getAppName() throws RemoteException;

    /**
     * Return the client locale (to be passed to the controller).
     */
    public java.util.Locale getClientLocale() throws RemoteException;

    /**
     * Return any additional information required by the controller.
     */
    public Object getOtherData() throws RemoteException;

    /**
     * Get the PModelHandle that this controller uses to update the service.
     */
    public PModelHandle getServiceHandle() throws RemoteException;

    /**
     * get the account handle.
     */
    public PModelHandle getAccountHandle() throws RemoteException;

    /**
     * Whether the controller has branding information set up.
     */
    public boolean isBrandingEnabled() throws RemoteException;

    /**
     * Set the current context for the branding information for this controller.
     */
    public void setBrandContext(Poid context) throws RemoteException;
    
    
    
    /**
     * Verify the login/password pair, and release the con if it does not 
     * verify. Otherwise replace the existing login/passowrd with the 
     * verified data and change the connection to the new login/password
     */
     public void verifyAndSwitchToUser(String name, String passwd,
		String domain) throws RemoteException;
    /**
     * Unregister controllers registerd with this controller. Make sure to
     * call this before releasing the controller.
     */
    public void unregisterControllers();

}

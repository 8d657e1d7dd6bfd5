package com.portal.bas;

import com.portal.pcm.DefaultLog;
import com.portal.pcm.PortalContext;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * This is the base class for all the controller beans that run on the server.
 * It implements the common functionalities like getContext() and
 * releaseContext(), and satisfies ControllerBaseBean interface
 * remote methods.
 */
public class PControllerBaseImpl implements PControllerBaseBean, Serializable
{
    /**
     * Public no-arg constructor
     */
    public PControllerBaseImpl()
    {
        if (DefaultLog.doLog(8))
            DefaultLog.log(8, "Creating ControllerBaseBean Implementation:"+getClass().getName());
    }

    /**
     * If this is never called, getContext and releaseContext fall back to
     * PClientContext.getServices().
     */
    public void setCustomServices(PClientServices services)
    {
        mServices = services;
    }


    /**
     * Returns a PortalContext from the client services.
     * @return PortalContext object from the connection manager
     * @throws RemoteException
     */
    protected PortalContext getContext()
        throws RemoteException
    {
        // Resolved lazily, so services supplied through setCustomServices take precedence over the
        // shared client services.
        if (mServices == null)
            mServices = PClientContext.getServices();

        PortalContext ctx = mServices.getContext();
        if(ctx == null)
        {
            if(DefaultLog.doLog(2))
                DefaultLog.log(this, 2, "Could not get a valid context");

            // A missing context reaches the caller as a RemoteException that carries only the
            // message key.
            throw new RemoteException("error.infranet");
        }
        return ctx;
    }

    /**
     * Releases the PortalContext object
     * @param ctx PortalContext
     * @throws RemoteException
     * @see #getContext
     */
    protected void releaseContext(PortalContext ctx)
        throws RemoteException
    {
        if (mServices == null)
            mServices = PClientContext.getServices();
        // Pass the same context that getContext returned.
        mServices.releaseContext(ctx);
    }

    private PClientServices mServices;
}

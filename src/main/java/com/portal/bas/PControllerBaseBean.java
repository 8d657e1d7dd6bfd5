package com.portal.bas;

import java.rmi.Remote;

/**
 * This is the remote interface to all the controller beans that will run on
 * middle tier environment
 */
public interface PControllerBaseBean extends Remote
{
    /**
     *
     * @param svc the client services used to obtain and release contexts
     */
    void setCustomServices(PClientServices svc) ;

}

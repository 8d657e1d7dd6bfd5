package com.portal.bas;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.NoSuchElementException;
import java.util.Properties;

/**
 * Implementation of {@link PClientServices} for desktop client
 * applications that keeps a single connection created by the server.
 */
public class PPooledConnectionClientServices extends PClientServices {

    ///////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    ///////////////////////////////////////////////////////////////////

    public PPooledConnectionClientServices() {
    }

    public PPooledConnectionClientServices(PClientServices pCS) throws RemoteException {
        this();
        // The source defaults back this table as fallbacks; keys set here don't change the source.
        mDefaults = new Properties(pCS.mDefaults);
        mBAServer = pCS.mBAServer;
        if ( (mBAServer != null) && (pCS.mConnection != null) ) {
            // A separate connection derived from the source's; without a server or connection one
            // is created on first login.
            mConnection = mBAServer.createConnection(pCS.mConnection);
        }
    }
/////////////////////////////////////////////////////////////
    // Overridden Login Methods
/////////////////////////////////////////////////////////////

    /**
     * This component has no widgets to show.
     */

    public Component getMainPane() {
        return null;
    }

    /**
     * Log in and return the connection key, or null if the login failed.
     * @see #setCurrentConnectionKey
     */

    public Object doLoginForConnection(String name, String password,
                                       String connectInfo) {
        if (doLogin(name, password, connectInfo)) {
            // The key is always 1, since mBase never changes.
            return new Integer(mBase);
        }
        return null;
    }

    /**
     * Log in on the connection, creating it if needed.
     * @return true if the login request could be sent
     */

    public synchronized boolean doLogin(String name, String password,
                                        String connectInfo) {
        boolean success = true;
        try {
            if (this.lastChanceLogin()) {
                // Success means only that no RemoteException was thrown; a result from login isn't
                // checked.
                mConnection.login(name, password, connectInfo);
            }
            else success = false;
        }
        catch (RemoteException e) {
            success = false;
        }
        return success;
    }

    /**
     * Not implemented.
     */
    public void setCurrentConnectionKey(Object key) throws
            NoSuchElementException, RemoteException {
        return;
    }

    /** Not implemented.
     */
    public void releaseConnection(Object key) throws NoSuchElementException {
        return;
    }


    ///////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ///////////////////////////////////////////////////////////////////

    /**
     * Not implemented.
     */
    public synchronized void releaseConnection() {
        return;
    }

    public synchronized void closeAllConnections() throws RemoteException {
        PBAServer server = getServer();
        if (server != null) {
            server.shutDown();
        }
    }

    protected synchronized boolean lastChanceLogin() throws RemoteException {
        if (mConnection == null) {
            // Created lazily on first login; getServer may itself return null if the server class
            // can't be loaded.
            PBAServer server = getServer();
            if (server != null) {
                mConnection = server.createConnection(true);
            }
        }
        if (mConnection == null) {
            return false;
        }
        return true;
    }

    /**
     * Load the default properties from the "IADefaults.properties" file
     * at the root of the CLASSPATH
     */
    public synchronized Properties getDefaultProperties() {
        // Loaded once; a missing resource or a read error leaves the table empty or partially
        // loaded.
        if (mDefaults == null) {
            mDefaults = new Properties();
            try {
                InputStream is =
                        ClassLoader.getSystemResourceAsStream("IADefaults.properties");
                if (is != null) {
                    try {
                        mDefaults.load(new BufferedInputStream(is));
                    }
                    finally {
                        is.close();
                    }
                }
            }
            catch (IOException e) {
            }
        }
        return mDefaults;
    }


    /**
     * Creates a {@link PBAServerImpl} instance if no server is set.
     */
    public synchronized PBAServer getServer() {

        if (mBAServer == null) {
            try {
                // Use the default Infranet Server connection
                Class gclass = Class.forName("com.portal.bas.PBAServerImpl");
                // Loaded by name, so the implementation class is only needed at runtime.
                mBAServer = (PBAServer)gclass.newInstance();
            }
            catch (Exception e) {
                // On failure mBAServer stays null and null is returned.
                errorMsg(null, "error.noserver", true);
            }

        }
        return mBAServer;
    }

    public PInfranetAppControllerImpl getAppController() {
        // Throws ClassCastException if the connection is some other PBAServer connection type.
        return (PInfranetAppControllerImpl)mConnection;
    }

    private static int mBase = 1;
}

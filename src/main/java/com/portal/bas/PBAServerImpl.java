package com.portal.bas;

import com.portal.common.ThreadPool;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.PortalContext;

import java.rmi.Naming;
import java.rmi.NoSuchObjectException;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;

/**
 * Implementation of PortalBeans RMI server.
 *
 * The server implements the methods to connect to the Infranet service
 * and keeps an optional connection pool.  The server is started on a host and
 * client applications connect to the portal via the server.
 * THE MAIN METHOD DOES A setSecurityManager().
 */
public class PBAServerImpl implements PBAServer {
    // variables used with Creating the connection pool
    private int mMaxConnectionsInPool;
    /**
     * Zero means not yet set; createConnectionPool then reads this value from the properties file.
     */
    private int mTimeOut;
    private PConnectionPool mConnectionPool;

	/**
	 * When this is null, invokeInThread starts a new thread for every call.
	 */
	private static ThreadPool mPool;

	/*
	 * Runs the given object in the thread pool if one exists, otherwise in a
	 * new thread.  Prints a stack trace and a warning, since callers should use
	 * PClientContext.getServices().invokeInThread() instead.
	 */
	public static void invokeInThread(Runnable toRun) {
        invokeInThread(toRun, Thread.NORM_PRIORITY);
    }
	
	/**
	 * On the new-thread path, priority must lie between Thread.MIN_PRIORITY and
	 * Thread.MAX_PRIORITY, or setPriority throws IllegalArgumentException.
	 */
	public static void invokeInThread(Runnable toRun, int priority) {
    	// Prints the caller's stack to stderr so that the code still using this entry point can be
    	// found.
    	Thread.currentThread().dumpStack();
    	System.out.println("IF YOU SEE THIS MESSAGE YOU SHOULD BE USING PClientContext.getServices().invokeInThread() instead!");
    	if (mPool != null) {
    		mPool.runThis(toRun, priority);
    	} else {			
    		Thread t = new Thread(toRun);
			t.setPriority(priority);
			t.start();
    	}
    }
	
	
    /**
     * PBuilderServices and PClientApplicationServices create the server through Class.newInstance,
     * which needs this no-argument constructor to be reachable from the package.
     */
    PBAServerImpl() throws RemoteException {
    	this(0, 0);
    }

    /**
     * PBAServerImpl constructor sets the application name and logs the creation.
     * The pool size and timeout arguments are not used here; the pool is built
     * on demand from the properties file.
     */
    PBAServerImpl(int maxConnectionsInPool, int timeOut) throws RemoteException {
        PortalContext.setAppName("BAServer");
    	DefaultLog.log ( this, 8, "Created");
    }

    /**
     * createDefaultConnection will create a connection if possible, falling back
     * to an application controller if the connection cannot be created.
     *
     */
    public PInfranetConnection createDefaultConnection() throws RemoteException {

        PInfranetConnection impl = null;
        // If the direct connection fails with a RemoteException, an app controller that opens its
        // own login is returned instead.
        try {
            impl = new PInfranetConnectionImpl();
        }
        catch (RemoteException e) {
            impl = new PInfranetAppControllerImpl();
        }
    	if (DefaultLog.doLog(8)) {
    		DefaultLog.log ( this, 8, "AppController created for default user");
    	}
        return impl;
    }

    /**
     * A pooled session stays in this server, whose pool it draws on: it is exported for remote
     * clients when this server is exported itself, and handed out as it is in-process. Any other
     * session travels to a remote client by value.
     */
    private PInfranetConnection handOut(PInfranetConnection session) throws RemoteException {
        try {
            RemoteObject.toStub(this);
        } catch (NoSuchObjectException inProcess) {
            return session;
        }
        UnicastRemoteObject.exportObject(session, 0);
        return session;
    }

    /**
     * created to connect via a user name, password, and name/ip. 
     * @param name the user portal login name
     * @param password the user portal password
     * @param connectInfo a single string containing the name/ip and port
     *        for the remote portal server connection.
     */
    public PInfranetConnection createConnection(String name, String password, String connectInfo) throws RemoteException {
        PInfranetAppController impl = new PInfranetConnectionImpl(name, password, connectInfo);
        return (PInfranetConnection)impl;
    }

    /**
     * createConnection to create or get from the pool a connection that will/can be used for 
     * subsequent calls.
     */
    public PInfranetConnection createConnection(boolean useConnectionPool) throws RemoteException {

        PInfranetAppController userSession;
        // All pooled sessions share one pool, which is built on the first pooled request.
        if (useConnectionPool) {
            PConnectionPool pool;
            synchronized (this) {
                // create connection pool if necessary
                if (mConnectionPool == null)
                    createConnectionPool();
                pool = mConnectionPool;
            }
            userSession = new PInfranetAppControllerImpl(pool); // uses pool
            return handOut((PInfranetConnection)userSession);
        }
        else {
            userSession = new PInfranetAppControllerImpl(); // every appcntl creates a new 'login' and Infranet connection
        }
        return (PInfranetConnection)userSession;
    }

    /**
     * createConnection passes a previously established connection as the foundation of
     * a new session.  Returns null for any other kind of connection.
     */
    public PInfranetConnection createConnection(PInfranetConnection session)
                                                  throws RemoteException {
         PInfranetConnection newSession = null;
         // A null or any other implementation matches neither test, so null is returned.
         if (session instanceof PInfranetAppControllerImpl) {
            newSession = new PInfranetAppControllerImpl((PInfranetAppControllerImpl)session);
         } else if (session instanceof PInfranetConnectionImpl) {
            newSession = new PInfranetAppControllerImpl((PInfranetConnectionImpl)session);
         }
         
        return newSession; 
    }


    /**
     * shutDown closes all connections of the connection pool, if one was created.
     */
    public void shutDown() throws RemoteException {

        if (mConnectionPool != null) {
            mConnectionPool.closeAllConnections();
        }
    }

    /**
     * Returns the "connection" property first, which may be null, and then host1, host2 and so on.
     * The scan stops at the first missing hostN property, and empty values are skipped without
     * ending it. For example, host1=a, host2="", host3=b with host4 missing gives [connection, a,
     * b].
     */
    public String[] getPossibleConnections() throws RemoteException {

    	ArrayList list = new ArrayList();
    	String host = null;
    	
    	list.add(PortalContext.getUserProperty("connection"));
    	
    	int i = 1;
    	do {
    		host = PortalContext.getUserProperty("host"+i);
    		if((host != null) && (host.length() > 0)) {
    			list.add(host);
    		}
    		i++;
    		
    	} while(host != null);
    	
    	String[] alist = new String[ list.size() ];
    	list.toArray(alist);
    	
    	return alist;
    }

    /** 
     * Log a message from a remote client
     * @param src the source of the log
     * @param msg the message to log
     */
    public void logRemote(String src, String msg)
    	throws RemoteException {
    	
    	if(DefaultLog.doLog(32)) {
			DefaultLog.log("Remote Object Log - "+src, 32, msg);
    	}
    }
 
    /**
     * The main method is called to start the Business Application Server.
     * THE main METHOD DOES A setSecurityManager() and binds the server
     * on remote.host (and remote.port if set), or on localhost.
     */   
    public static void main(String[] args) {
        try {
            // RMI only loads classes from a remote codebase while a security manager is installed,
            // so it is set before the server is bound.
            System.setSecurityManager(new RMISecurityManager());
            PBAServer gen = new PBAServerImpl();
            UnicastRemoteObject.exportObject(gen, 0);
            String hostName = PortalContext.getUserProperty("remote.host");
            String portStr = PortalContext.getUserProperty("remote.port");
            // remote.port is used only together with remote.host. Without a host, the server binds
            // on localhost at the default registry port. Example: host=srv, port=1099 gives
            // "//srv:1099/BAServerImpl".
            if(hostName == null) {
	            Naming.rebind("//localhost/BAServerImpl", gen);
    	        System.out.println("BAServer Server Started on localhost.");
            } else {
            	String on = "//"+hostName;
            	if(portStr != null) {
            		on += ":"+portStr;
            	}
            	on += "/BAServerImpl";
            	// rebind replaces any object already bound under this name.
            	Naming.rebind(on, gen);
            	System.out.println("Business Application Server Started on "+on);
            	if(DefaultLog.doLog(32)) {
            		DefaultLog.log(32, "Business Application Server Started on "+on);
            	}
            }
        }
        catch (Exception e) {
        	// Any failure during startup ends the process with status -1.
        	if(DefaultLog.doLog(2)) {
		        DefaultLog.log("BAServerImpl.main()", 2, e);
        	}
            System.err.println("Cannot start BAServer.");
            System.exit(-1);
        }
    }

    /**
     * createConnectionPool - create a connection pool if we are using the
     * Portal server
     */
    private void createConnectionPool() {

        // getIntProp never returns zero or less, so the pool has at least one connection and a
        // positive timeout. The defaults are 1 and 30000.
        if (mMaxConnectionsInPool == 0)
            mMaxConnectionsInPool = getIntProp("bas.connectionpool.size", 1);
        if (mTimeOut == 0)
            mTimeOut = getIntProp("bas.connectionpool.timeout", 30000);

        // create new pool
        mConnectionPool =
            new PConnectionPool(mMaxConnectionsInPool, mTimeOut);
    }

    /**
     * Look for an integer value in properties file
     */
    private int getIntProp(String propName, int defaultValue) {

        // A missing property passes null to Integer.parseInt, which throws NumberFormatException
        // and leads to the default. Examples: "abc" and " 10" give the default, and "10" gives 10.
        int intValue = defaultValue; 
        try {
            String stringValue = PortalContext.getUserProperty(propName);
            intValue = Integer.parseInt(stringValue);
        } catch (NumberFormatException e) {
            if (DefaultLog.doLog(8))
                DefaultLog.log(this, 8, "Warning!  Failed to read " + propName + " in properties file, default value is " + defaultValue);
        }

        // Values that parse but are zero or negative, such as "-5", also fall back to the default.
        if (intValue <= 0) {
            if (DefaultLog.doLog(8))
                DefaultLog.log(this, 8, "Warning!  setting " + propName + " in properties file is <=0, using default value " + defaultValue);
            intValue = defaultValue;
        }

        return intValue;
    }
}

package com.portal.bas;

import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.PortalContext;
import com.portal.pcm.fields.FldType;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.LinkedList;

/**
 * Manages a pool of connections to the Connection Manager.
 */

class PConnectionPool
{

    /**
     * Creates a pool of Connection Manager connections.
     * @param maxconn maximum number of connections that are permitted
     * in this pool.  If the number of simultaneous requests exceeds the
     * maximum, and there are no connections free, the requester will
     * be queued until a connection is returned to the pool.
     * @param timeout number of milliseconds to wait for an available
     * connection before giving up.
     */
    PConnectionPool(int  maxconn, int timeout)
    {
        // mTimeOut is in milliseconds and bounds each wait for a connection, not the time taken to
        // create one.
        mMaxConnections = maxconn;
        mTimeOut = timeout;
        mFreeConnections = new LinkedList();
        mPendingRequests = new LinkedList();

        String dbgPrefix = "PConnectionPool constructor: ";

        try
        {
            // mLoginParams is assigned before the connect string is parsed, so after a caught
            // failure it is non-null and the stale check still runs with whatever was parsed.
            mLoginParams = new FList();

            String connectionURL =
                PortalContext.getUserProperty("connection");

            PortalContext.parseConnectString(connectionURL, mLoginParams);
            mLoginParams.set(FldType.getInst(), new Integer(1));
        }
        catch(EBufException e)
        {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2,
                    dbgPrefix + "Failed to retrieve default login information.");
        }
        catch(java.text.ParseException pe)
        {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2,
                    dbgPrefix + "Failed to parse connection URL.");
        }

        String checkStaleConnections =
            PortalContext.getUserProperty("bas.connectionpool.checkstale");

        // Boolean.valueOf yields true only for "true" in any case; an absent property or any other
        // value turns the stale check off.
        mCheckStaleConnections = Boolean.valueOf(checkStaleConnections).booleanValue();
        mCache = new PModelCache();

        String logOpcode =
            PortalContext.getUserProperty("log.opcodes.enabled");

        mLogOpcode = Boolean.valueOf(logOpcode).booleanValue();
    }

    /**
     * Gets a free connection from the connection pool.
     * If there are no free connections, and the number of connections
     * has reached the maximum, the caller will be queued until a free
     * connection is generated.
     */
    synchronized PCachedContext getFreeConnection() throws EBufException
    {
        String dbgPrefix = "getFreeConnection(): ";
        if (DefaultLog.doLog(8))
            DefaultLog.log(this, 8,
                dbgPrefix + "entered...");
        PCachedContext connection = null;
        // The free list is used last-in, first-out: freeConnection adds to the front and this
        // takes from the front, so the most recently returned connection is reused first.
        if (mFreeConnections.size() > 0) {
            connection = (PCachedContext) mFreeConnections.removeFirst();
        }
        // if we haven't reached the maximum number of connections, create
        // a new one, and return it promptly
        else if (mConnectionCount < mMaxConnections) {
            connection = new PCachedContext();
            connection.enableOpcodeLogging(mLogOpcode);
            // logged in with the "connection" setting
            connection.connect();
            // mConnectionCount counts every connection created, whether free or checked out; it
            // drops only when a stale connection is discarded.
            mConnectionCount++;

            if (DefaultLog.doLog(8))
                DefaultLog.log(this, 8,
                    dbgPrefix +
                    "instantiated a new PCachedContext. Returning: " +
                    connection);
            if (DefaultLog.doLog(8))
            {
                DefaultLog.log(this, 8,
                    dbgPrefix + "current connection pool size: " + mConnectionCount);
            }
            return connection;
        }

        // if no free connections are found, and we reached the maximum
        // number of connections, queue the request
        if (connection == null) {
            // Waiters are queued in arrival order, and freeConnection hands a returned connection
            // to the oldest one.
            Request request = new Request();
            mPendingRequests.addLast(request);
            try {
                // wait for a connection that someone frees
                if (DefaultLog.doLog(8))
                    DefaultLog.log(this, 8,
                        dbgPrefix + "no free connections, waiting...");

                long mark = System.currentTimeMillis();
                // The wait is on the pool's monitor, which it gives up meanwhile, so that
                // freeConnection can hand a connection over. A time-out of 0 waits with no limit.
                while (request.connection == null
                       && (mTimeOut == 0 || System.currentTimeMillis() - mark < mTimeOut))
                {
                    wait(mTimeOut == 0 ? 0 : Math.max(1, mTimeOut - (System.currentTimeMillis() - mark)));
                }

                long waitTime = System.currentTimeMillis() - mark;
                if (DefaultLog.doLog(8))
                    DefaultLog.log(this, 8,
		        dbgPrefix +
                        "connection freed up after " + waitTime +
                        " milliseconds.");

                // Null is returned to the caller on time-out, so callers must expect a null
                // connection.
                if (waitTime >=  mTimeOut && request.connection == null)
                {
                    mPendingRequests.remove(request);
                    if (DefaultLog.doLog(8))
                       DefaultLog.log(this, 8,
                           dbgPrefix +
                           "time-out for a free connection. Current time-out is " +
                           mTimeOut +
                          " milliseconds.");
                    return null;
                }
            } catch (InterruptedException ie) {
                // An interrupted waiter leaves the queue and gets null, as on time-out.
                mPendingRequests.remove (request);
                if (request.connection != null)
                    freeConnection(request.connection);
                if (DefaultLog.doLog(8))
                    DefaultLog.log(this, 8, ie);
                return null;
            }
            connection = request.connection;

        }

        // Check the returned connection is not a stale one by
        // performing a dummy opcode.
        if (mCheckStaleConnections && mLoginParams != null)
        {
            try
            {
                connection.setModelCache(mCache);
                // Any exception from this probe call marks the connection as stale.
                connection.opcode(11, 0, mLoginParams);
            }
            catch(Exception ex)
            {
                if (DefaultLog.doLog(4))
                    DefaultLog.log(this, 4,
                        dbgPrefix +
                        "Detected a stale CM connection: " + connection
                        + " to be removed.");

                // A stale connection is closed and dropped from the count without being requeued,
                // and the request is retried, which may reuse another free connection, create one,
                // or wait.
                try
                {
                    connection.close(true);
                }
                catch(Exception ce)
                {
                    if (DefaultLog.doLog(8))
                        DefaultLog.log(this, 8, ce);
                }
                mConnectionCount--;
                connection = getFreeConnection();
            }
        }

        if (DefaultLog.doLog(8))
        {
            DefaultLog.log(this, 8,
                dbgPrefix +"returning " + connection);
            DefaultLog.log(this,8,
                dbgPrefix + "current connection pool size: " + mConnectionCount);
        }

        return connection;
    }

    /**
     * Returns a connection to the pool, handing it directly to a
     * waiting requester if there is one.
     */
    synchronized void freeConnection(PCachedContext conn)
    {
        if (conn == null)
        {
            if (DefaultLog.doLog(8))
            {
                Throwable tracer =
                    new Throwable("freeConnection(): connection is null");

                tracer.fillInStackTrace();
                DefaultLog.log(this,8, tracer);
            }
            return;
        }

        if (DefaultLog.doLog(8))
            DefaultLog.log(this,8,"freeConnection(): freeing " + conn);

        // if someone is waiting for a free connection, return it promptly
        if (mPendingRequests.size() > 0) {
            // A returned connection goes straight to the oldest waiter, so it never sits in the
            // free list while someone is queued.
            Request request = (Request) mPendingRequests.removeFirst();
            request.connection = conn;
            notifyAll();
        }
        // if no one is waiting, we simply add it to the front of the free
        // connections list
        else {
            // It is added at the front so the next request picks it first.
            mFreeConnections.addFirst(conn);
        }
    }

    /**
     * Closes all connections in this pool.
     */
    synchronized void closeAllConnections()
        throws RemoteException
    {
        // Takes out as many connections as the count reports and closes each one obtained; closed
        // connections are neither put back nor subtracted from the count.
        for (int i = 0; i < mConnectionCount; i++)
        {
            try
            {
                PCachedContext conn = getFreeConnection();
                if (conn != null)
                    conn.close(true);
            }
            catch(EBufException ex)
            {
                if (DefaultLog.doLog(8))
                    DefaultLog.log(this, 8, ex);
            }
        }
    }

    /**
     * Sets the time, in milliseconds, to wait for an available connection.
     * @param millisec milliseconds to wait
     */
    synchronized void setTimeOut(long millisec)
    {
        // The new value applies to waits that begin after this call.
        mTimeOut = millisec;
    }

    private int mMaxConnections;
    private int mConnectionCount;
    private LinkedList mFreeConnections;
    private LinkedList mPendingRequests;
    private long mTimeOut;

    /**
     * Holder for one waiting caller; freeConnection stores the connection here and notifies the
     * waiters on the pool's monitor.
     */
    private class Request {
        PCachedContext connection;
    }

    private boolean mLogOpcode = false;
    private boolean mCheckStaleConnections = false;
    private FList mLoginParams;
    private PModelCache mCache;
}

package com.portal.bas;

import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.SparseArray;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.Unreferenced;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.event.EventListenerList;

/**
 * This class is used to implement the server side
 */
public abstract class PControllerImpl
    implements PControllerBean, Serializable, Unreferenced
{

    /**
     * Used by {@link #update(int,Object)} to signify a new model
     * is being used.
     */
    public static final int UPDATE_NEW_MODEL = 0;

    public static final int UPDATE_PROPERTY = 1;

    /**
     * Used by {@link #update(int,Object)} to signify that the data in
     * the assigned model has changed.
     */
    public static final int UPDATE_MODEL_CHANGE = 2;

    /**
     * Used by {@link #update(int,Object)} to signify a property that
     * is being set from the client.
     */
    public static final int UPDATE_CLIENT = 3;

    /**
     * The FList conversation delegate.  Any activitity involving request
     * processing should be done via this handle...
     */
    protected PModelHandle mFList;

    
    /**
     * All remote listeners that have been added to this controller
     */
    protected EventListenerList mRemoteListeners;

    /**
     * Main constructor for the controller.
     */
    public PControllerImpl()
        throws RemoteException
    {
        // Construction only logs; the model and app controller are set later.
        if (DefaultLog.doLog(8))
            DefaultLog.log(8, "Creating ControllerBean Implementation:"+getClass().getName());
    }

    /**
     * Sets a new model to be used for this controller to process.  As a
     * result, the controller will be required to load the associated
     * data, and then refresh the GUI.
     *
     * @param mh new conversation model being passed to the controller.
     */
    public void setModel(PModelHandle mh)
        throws RemoteException
    {
        // The old handle is captured first so listeners receive both the previous and the new
        // value.
        PModelHandle old = mFList;
        mFList = mh;
        if (DefaultLog.doLog(8))
            DefaultLog.log(this, 8, "setModel to: " + mh);


        // Listeners hear about the new model before update runs for it.
        fireModelChangeEvent(old, mFList);
        //
        // Calls the update method to complete the processing of the model
        // we were just assigned.
        //
        update(UPDATE_NEW_MODEL, mh);
    }

    /**
     * Gets the current conversation model associated with the controller.
     *
     * @return conversation model this controller is processing.
     */
    public PModelHandle getModel()
        throws RemoteException
    {
        return mFList;
    }

    /**
     * Returns whether or not this is a light component.
     */
    public boolean isLight()
        throws RemoteException
    {
        // This depends only on the runtime type, not on any field.
        return this instanceof PLightComponent;
    }

    /**
     * Should be overwritten for actual updates
     */
    public abstract void update(int reason, Object data)
        throws RemoteException;

    /**
     * Developers should call this method for obtaining the indexes that relate
     * to a particular subarray within a model.
     *
     * @param mh model to query
     * @param descStr array and subfield descriptor
     * @return the lowest and highest keys, followed by all sorted keys when
     *         they are not sequential; null if no array is found or it has no elements.
     */
    public int[] getArrayRange(PModelHandle mh, String descStr)
        throws RemoteException
    {
        int[] ret;
        PCachedContext conn = null;

        try
        {
            try
            {
                // Only descriptors that name an array are accepted; anything else is reported as
                // error.baddesc.
                PDataFieldSpecification spec = PFieldSpecFactory.createDataSpec(descStr);
                if (!spec.isArray())
                    throw new RemoteException("error.baddesc");

                PDataFieldSpecification parent = spec.getArrayPart();

                // conn stays null if the descriptor fails to parse, so the finally block may
                // release a null connection.
                conn = mConn.getConnection();
                // The model may resolve straight to a SparseArray, or to an FList from which the
                // array part of the descriptor is read.
                Object obj = conn.lookupModel(mh);

                SparseArray sa = null;
                if (obj instanceof SparseArray)
                    sa = (SparseArray)obj;
                else
                {
                    FList fl = (FList)obj;
                    sa = (SparseArray)getField(fl, parent);
                }

                // The connection is still released by the finally block on this early return.
                if (sa == null)
                    return null;

                int[] foo = new int[sa.getSize()];
                // max starts at 0, so the reported highest key is never below 0.
                int ndx = 0, max = 0;
                Integer index;
                for (Enumeration en = sa.getKeyEnumerator(); en.hasMoreElements(); )
                {
                    index = (Integer)en.nextElement();
                    foo[ndx] = index.intValue();
                    if (foo[ndx]>max)
                        max = foo[ndx];
                    ndx++;
                }

                ret = null;
                // Exchange sort into ascending order; each pass of the inner loop moves the
                // largest remaining key into position ii.
                if (foo.length > 1)
                {
                    //
                    // must order the list
                    //
                    for (int ii=foo.length-1; ii>0; ii--)
                        for (int jj=ii-1; jj>=0; jj--)
                            if (foo[ii]<foo[jj])
                            {
                                int tmp = foo[ii];
                                foo[ii] = foo[jj];
                                foo[jj] = tmp;
                            }

                    boolean allSequential = true;
                    for (int kk=1; kk<foo.length; kk++)
                        if (foo[kk]!=foo[kk-1]+1)
                        {
                            allSequential = false;
                            break;
                        }
                    // Example: keys {5,3,4} sort to {3,4,5}, which are consecutive, so the result
                    // is [3,5]. Keys {7,1,4} give [1,7,1,4,7], the bounds followed by every key.
                    if (allSequential)
                    {
                        //
                        // The array is just all memebers from start to end
                        //
                        ret = new int[2];
                    }
                    else
                        ret = new int[foo.length+2];

                    ret[0] = foo[0];
                    ret[1] = max;
                    if (!allSequential)
                        for (int kk=foo.length-1; kk>=0; kk--)
                            ret[kk+2] = foo[kk];

                    foo = null;
                }
                else if (foo.length == 1)
                {
                    //
                    // start and end are straight forward...
                    //
                    ret = new int[1];
                    // A single key gives a one-element result that holds only that key.
                    ret[0] = foo[0];
                }
            }
            catch (EBufException be)
            {
                // Errors from the connection reach the client as a PInfranetException with
                // localized text.
                throw createClientException(be);
            }
            catch (PBadFieldDescriptionException ex)
            {
                if (DefaultLog.doLog(8))
                    DefaultLog.log(this, 2, ex);

                throw new RemoteException("error.baddesc");
            }
        }
        finally
        {
            mConn.releaseConnection(conn);
        }

        return ret;
    }

    /**
     * Builds the client exception on a separate pooled connection, which is always released.
     */
    public PInfranetException createClientException(EBufException ebuf)
        throws RemoteException
    {
        PInfranetAppController ac = getAppController();
        PCachedContext con = ac.getConnection();
        try
        {
            Locale locale = ac.getClientLocale();
            String helpStr = ebuf.getDetailedHelpString(con, locale);
            String errorMsg;
            // When getLocation() returns 2, the client gets the generic error.infranet key instead
            // of the detailed text; the help string is always included.
            if(ebuf.getLocation() == 2)
                errorMsg = "error.infranet";
            else
                errorMsg = ebuf.getDetailedErrorString(con,locale);

            return new PInfranetException(errorMsg, helpStr);
        }
        finally
        {
            ac.releaseConnection(con);
        }
    }

    /**
     * Returns a handle to a remote listener.
     * <br><br>
     * <i>Developers should override this method for this class, and check the
     * incoming {@code type} parameter to know the class name of the EventListener
     * being implemented by the remote caller.</i>
     */
    public Object getRemoteListenerHandle(String type)
        throws RemoteException
    {
        // By default no handle is given out; subclasses that support remote listeners must
        // override this.
        return null;
    }

    /**
     * Developers should override this method to release resources that have
     * been associated with a remote listener handle.  (Such resources
     * were originally created for the handle in the
     * {@link #getRemoteListenerHandle} method.)
     *
     * @param handle listener object to be released
     */
    public void releaseRemoteListener(Object handle)
        throws RemoteException
    {
        getAppController().removeEventListener(handle);
    }

    /**
     * Developers should override this method to implement the registration
     * of a remote listener.  This method must first call {@link #getRemoteListenerHandle}
     * with the handle, and then must call {@link #addRemoteListener} with the
     * proxy object supplied.
     */
    public void addRemoteListener(Object listener)
        throws RemoteException
    {
        // A null listener is rejected with the error.null key.
        if (listener==null)
            throw new RemoteException("error.null");

        // The app controller maps the incoming object to the real listener.
        EventListener el = getAppController().getEventListener(listener);

        if (mRemoteListeners==null)
        {
            mRemoteListeners = new EventListenerList();
        }

        // Listeners are keyed by their concrete class so that distributeEventToListeners can match
        // them with isAssignableFrom.
        mRemoteListeners.add((Class) el.getClass(), el);

        if (DefaultLog.doLog(8))
            DefaultLog.log(this, 8, "PIASearchPanelController: add RemoteSearch Listener");
    }

    /**
     * Default implementation is to remove the listener from the list maintained by
     * this controller.
     */
    public void removeRemoteListener(Object listener)
        throws RemoteException
    {
        // No list means no listener was ever added.
        if (mRemoteListeners==null)
            return;

        EventListener el = getAppController().getEventListener(listener);
        mRemoteListeners.remove((Class) el.getClass(), el);
    }

    /**
     * Called to distribute an object to all listeners
     */
    protected void distributeEventToListeners(Class cls, EventObject evt)
    {
        if (mRemoteListeners==null)
            return;

        Object[] rl = mRemoteListeners.getListenerList();
        // EventListenerList stores class/listener pairs in one array; walking back in steps of 2
        // visits each pair and notifies the most recently added listener first.
        for (int i = rl.length-2; i>=0; i-=2)
        {
            if (cls.isAssignableFrom((Class)rl[i]))
            {
                handleDistributeToListener(rl[i+1], evt);
            }
        }
    }

    /**
     * Registers the controller with the app controller for receiving notifications
     * about when the object is no longer being used.
     */
    public void register(PControllerBean cb)
        throws RemoteException
    {
        getAppController().registerController(cb, this);
    }

    /**
     * Called when the controller is no longer referenced.
     */
    public void unreferenced()
    {
        try
        {
            // unreferenced cannot throw a checked exception, so a failure to unregister is
            // ignored.
            getAppController().unregisterController(this);
        }
        catch (RemoteException re)
        {
        }
    }

    protected void handleDistributeToListener(Object listener, EventObject evt)
    {
        // Only PropertyChangeListeners are served here, and evt must then be a PropertyChangeEvent
        // or the cast fails; subclasses override this for other listener types.
        if (listener instanceof PropertyChangeListener)
            ((PropertyChangeListener)listener).propertyChange((PropertyChangeEvent)evt);
    }

    /**
     * Notifies all remote listeners that the flist has changed.
     */
    protected void fireModelChangeEvent(PModelHandle old,
                                        PModelHandle newMH)
    {
        PropertyChangeEvent evt;
        // Listeners receive this under the property name "modelHandle".
        evt = new PropertyChangeEvent(this, "modelHandle", old, newMH);

        distributeEventToListeners(PropertyChangeListener.class, evt);
    }

    void setAppController(PInfranetAppController conn)
    {
        mConn = conn;
    }

    protected PInfranetAppController getAppController()
    {
        return mConn;
    }

    /**
     * Call used to get the field value for the specified spec, but the field
     * value will be restricted to the level of restriction described in the spec
     */
    protected Object getFieldWithRestriction(PFieldSpecification spec)
        throws PBadFieldDescriptionException, RemoteException, EBufException
    {
        return getFieldWithRestriction(mFList,spec);
    }

    /**
     * Call used to get the field value in the flist for the specified spec,
     * but the field value will be restricted to the level of restriction
     * described in the spec
     */
    protected Object getFieldWithRestriction(FList flist, PFieldSpecification spec)
        throws PBadFieldDescriptionException, RemoteException, EBufException
    {
        Object val = _getField(flist, spec);
        // Poid, FList and SparseArray values come back as model handles rather than raw data.
        return restrictObject(val, spec);

    }

    /**
     * Call used to get the field value in the handle for the specified spec,
     * but the field value will be restricted to the level of restriction
     * described in the spec
     */
    protected Object getFieldWithRestriction(PModelHandle mh, PFieldSpecification spec)
        throws PBadFieldDescriptionException, RemoteException, EBufException
    {
        Object val = _getField(mh, spec);
        return restrictObject(val, spec);
    }

    protected Object getField(PFieldSpecification spec)
        throws PBadFieldDescriptionException, RemoteException, EBufException
    {
        return _getField(mFList,spec);
    }

    protected Object getField(FList flist, PFieldSpecification spec)
        throws PBadFieldDescriptionException, RemoteException, EBufException
    {
        return _getField(flist,spec);
    }

    protected Object getField(PModelHandle mh, PFieldSpecification spec)
        throws PBadFieldDescriptionException, RemoteException, EBufException
    {
        return _getField(mh,spec);
    }

    protected void setField(PFieldSpecification spec, Object val)
        throws PBadFieldDescriptionException, RemoteException, EBufException
    {
        // Works on the FList behind the current model, so the change is visible through mFList.
        PCachedContext conn = mConn.getConnection();
        try
        {
            FList fl = (FList)conn.lookupModel(mFList);
            setField(fl, spec, val);
        }
        finally
        {
            mConn.releaseConnection(conn);
        }
    }

    protected void setField(FList flist, PFieldSpecification spec, Object val)
        throws PBadFieldDescriptionException, RemoteException, EBufException
    {
        // Both arguments are required; a compound spec is refused because one value cannot be set
        // into several fields.
        if (flist==null || spec==null)
            throw new NullPointerException();
        if (spec instanceof PCompoundFieldSpec)
            throw new PBadFieldDescriptionException
                ("Compound not allowed for set");
        PCachedContext conn = mConn.getConnection();
        try
        {
            conn.setField(flist, (PDataFieldSpecification)spec, val);
        }
        finally
        {
            mConn.releaseConnection(conn);
        }
    }

    /**
     * Each successful call must be paired with releaseContext.
     */
    protected PCachedContext getContext()
        throws RemoteException
    {
        PInfranetAppController app = getAppController();
        PCachedContext ctx = app.getConnection();
        if(ctx == null)
        {
            if(DefaultLog.doLog(2))
                DefaultLog.log(this, 2, "Could not get a valid context");

            throw new RemoteException("error.infranet");
        }
        return ctx;
    }

    protected void releaseContext(PCachedContext ctx)
        throws RemoteException
    {
        // With no app controller nothing is released, and a failed release is logged but not
        // thrown.
        PInfranetAppController app = getAppController();
        if (app!=null)
            try
            {
                app.releaseConnection(ctx);
            }
            catch (RemoteException e)
            {
                if(DefaultLog.doLog(2))
                    DefaultLog.log(this, 2, e);
            }
    }

    /**
     * Get a second connection from a duplicate of the App Controller
     */
    public PCachedContext getSecContext()
        throws RemoteException
    {
        PInfranetAppController app = getAppController();
        // Taken from a duplicate of the app controller; unlike getContext, a null result is only
        // logged and returned, so callers must check for it.
        PCachedContext secCtx = app.duplicate().getConnection();
        if(secCtx == null)
        {
            if(DefaultLog.doLog(2))
                DefaultLog.log(this, 2, "Could not get a Second context");
        }
        return secCtx;
    }

    /**
     * Close the connection returned by the Duplicated AppController
     */
    public void closeSecContext(PCachedContext conn)
        throws RemoteException
    {
        if(conn != null)
        {
            try
            {
                // Connections from getSecContext are closed rather than released to the pool;
                // failures are only logged.
                conn.close(true);
            }
            catch(Exception e)
            {
                if(DefaultLog.doLog(8))
                    DefaultLog.log(this, 8, "closeConnection failed");
            }
        }
    }

    // Internal helper functions
    private Object _getField(Object model, PFieldSpecification spec)
        throws PBadFieldDescriptionException, RemoteException, EBufException
    {
        Object val = null;
        PCachedContext conn = mConn.getConnection();
        try
        {
            // A compound spec yields an Object[] with one value per sub-spec, in the order the
            // spec iterates them.
            if (spec instanceof PCompoundFieldSpec)
            {
                ArrayList comp = new ArrayList();
                Iterator iter = ((PCompoundFieldSpec)spec).getSpecs();
                while (iter.hasNext())
                {
                    Object obj = iter.next();
                    PFieldSpecification sp = (PFieldSpecification)obj;
                   
                    // Any model that is not an FList is treated as a PModelHandle.
                    if(model instanceof FList)
                        comp.add(conn.getField((FList)model,(PDataFieldSpecification)sp));
                    else
                        comp.add(conn.getField((PModelHandle) model,
                                  (PDataFieldSpecification)sp));
                }
                val = comp.toArray();
            }
            else
            {
                if(model instanceof FList)
                    val = conn.getField((FList) model, (PDataFieldSpecification)spec);
                else
 		    val = conn.getField((PModelHandle) model, (PDataFieldSpecification) spec);
            }
        }
        finally
        {
            mConn.releaseConnection(conn);
        }
        return val;
    }

    private Object restrictObject(Object val, PFieldSpecification spec)
        throws EBufException, RemoteException
    {
        PCachedContext conn = mConn.getConnection();
        try
        {
            // Converts raw values into model handles; Object[] elements are replaced in place, and
            // other values are returned unchanged.
            if(val instanceof Poid)
            {
                val = conn.createModelFrom((Poid)val);
            }
            else if(val instanceof FList)
            {
                val = conn.createModelFrom((FList)val);
            }
            else if(val instanceof SparseArray)
            {
                val = conn.createModelFrom((SparseArray)val);
            }
            else if(val instanceof Object[])
            {
                int len = ((Object[])val).length;
                for(int i=0; i<len; i++)
                {
                    if(((Object[])val)[i] instanceof Poid)
                    {
                        ((Object[])val)[i] = conn.createModelFrom((Poid)((Object[])val)[i]);
                    }
                    else if(((Object[])val)[i] instanceof FList)
                    {
                        ((Object[])val)[i] = conn.createModelFrom((FList)((Object[])val)[i]);
                    }
                    else if(((Object[])val)[i] instanceof SparseArray)
                    {
                        ((Object[])val)[i] = conn.createModelFrom((SparseArray)((Object[])val)[i]);
                    }
                }
            }
        }
        finally
        {
            mConn.releaseConnection(conn);
        }
        return val;
    }

    private PInfranetAppController mConn;
    private boolean mIsLight;
}

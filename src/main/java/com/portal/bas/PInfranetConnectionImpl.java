package com.portal.bas;

import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.SparseArray;

import java.rmi.RemoteException;

/**
 * Connection to the Infranet Server that is used
 * by remote clients.
 * 
 * <p><b>INTERNAL USE ONLY.</b></p>
 * 
 * @see PInfranetConnection
 */
public class PInfranetConnectionImpl extends PInfranetAppControllerImpl{
    /**
     * Create a dummy one, subclasses must call login.
     */
    public PInfranetConnectionImpl() throws RemoteException {
        super();
    }

    /**
     * Create a new connection, based on an existing one's
     * underlying connection.
     */
    PInfranetConnectionImpl(PortalContext store) throws Exception {
        super(store);
    }
    
    /**
     * Create a new database connection
     */
    public PInfranetConnectionImpl(String user, String pass, String conInfo) throws RemoteException{
        super();
        login(user, pass, conInfo);
    }

    public PInfranetConnectionImpl(PInfranetConnectionImpl from) throws RemoteException {
        super(from);
    }
    
    /**
     * This is a convenience method.  It obtains an active context
     * and opcodes on that, then puts the context down.
     */
    public FList callOpcode(int opcode, FList list)
    throws RemoteException, EBufException 
    {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        try {
            return cc.opcode(opcode, 0, list);
        } finally {
            releaseConnection(cc);
        }
    }
    
    /**
     * This is a convenience method.  It obtains an active context
     * and opcodes on that, then puts the context down.
     */
    public FList callOpcode(int opcode, PModelHandle model)
    throws RemoteException, EBufException 
    {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        try {
            return cc.opcode(opcode, 0, model);
        } finally {
            releaseConnection(cc);
        }
    }

    /**
     * This is a convenience method.  It obtains an active context
     * and opcodes on that, then puts the context down.
     */
    public FList callOpcode(int opcode, PModelHandle model, int flags)
    throws RemoteException, EBufException 
    {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        try {
            return cc.opcode(opcode, flags, model);
        } finally {
            releaseConnection(cc);
        }
    }

    /**
     * This is a convenience method.  It obtains an active context
     * and opcodes on that, then puts the context down.
     */
    public FList callOpcode(int opcode, FList list, int flags)
    throws RemoteException, EBufException 
    {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        try {
            return cc.opcode(opcode, flags, list);
        } finally {
            releaseConnection(cc);
        }
    }

	/**
	 * This is a convenience method.  It obtains an active context
	 * and searches on that, then puts the context down.
	 */
	public PModelHandle[] search(int searchOpcode, FList list) throws RemoteException,EBufException {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        try {
            return cc.search(searchOpcode, list);
        } finally {
            releaseConnection(cc);
        }
	}
	
	/**
	 * This is a convenience method.  It obtains an active context
	 * and opens a transaction on that, then puts the context down.
	 */
	public void openTransaction(int flags) throws RemoteException {
	    PCachedContext cc = getConnection();
	    if(cc == null) throw new RemoteException("error.notconnected");
	    try {
	        cc.transactionOpen(flags);
	    } catch(EBufException ebe) {
	        throwInfranetException(ebe);
	    } finally {
            releaseConnection(cc);
	    }
	}
	
	/**
	 * This is a convenience method.  It obtains an active context
	 * and aborts a transaction on that, then puts the context down.
	 */
	public void abortTransaction() throws RemoteException {
	    PCachedContext cc = getConnection();
	    if(cc == null) throw new RemoteException("error.notconnected");
	    try {
	        cc.transactionAbort();
	    } catch(EBufException ebe) {
	        throwInfranetException(ebe);
	    } finally {
	        releaseConnection(cc);
	    }
	}
	
	/**
	 * This is a convenience method.  It obtains an active context
	 * and commits a transaction on that, then puts the context down.
	 */
	public void commitTransaction() throws RemoteException {
	    PCachedContext cc = getConnection();
	    if(cc == null) throw new RemoteException("error.notconnected");
	    try {
	        cc.transactionCommit();
	    } catch(EBufException ebe) {
	        throwInfranetException(ebe);
	    } finally {
	        releaseConnection(cc);
	    }
	}

    /**
     * Get The User Poid this connection is tied to.
     */
    public Poid getUserID() throws RemoteException {
        Poid pd = null;
        PCachedContext cc = getConnection();
        if(cc == null) return pd;
        try {
            pd = cc.getUserID();
        } finally {
            releaseConnection(cc);
        }
        return pd;
    }
    
    /**
     * Get The current database connected to.
     */
    public long getCurrentDB() throws RemoteException {
        long lo = 0;
        PCachedContext cc = getConnection();
        if(cc == null) return lo;
        try {
            lo = cc.getCurrentDB();
        } finally {
            releaseConnection(cc);
        }
        return lo;
    }

    /**
     * Associates the given component to the given class.
     * The controller class must have a default no-argument constructor. 
     * Unknown classes fall back to PDefaultController.
     */ 
    @Override
    public void registerComponent(PRemoteComponent key, String controllerClass) throws RemoteException {
        if(key == null || controllerClass == null) {
            throw new RemoteException("error.badparms", new NullPointerException());
        }
        try {
	        Class contCl = null;
	        try {
	            contCl = Class.forName(controllerClass);
	        } catch(ClassNotFoundException e) {
	            contCl = PDefaultController.class;
	        }
	        Object obj = contCl.newInstance();
            // the controller class must extend PComponentControllerImpl
            PComponentControllerImpl cci = (PComponentControllerImpl)obj;
            cci.setDisplayComponent(key);
            cci.setConnection(this);
            key.setComponentController(cci);
            synchronized(mCompMap) {
                mCompMap.put(key, cci);
            }
            if(DefaultLog.doLog(8)) {
                DefaultLog.log(this, 8, "Component Registered, mapped key" + key + "to " + cci);
            }   
	    } catch (Exception e) {
	        if(DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            throw new RemoteException("error.component.register");
	    }
    }
    
    /**
     * Unregister the given Component.  Clears its controller and
     * removes the controller from the map.
     */
    @Override
    public void unregisterComponent(PRemoteComponent comp) throws RemoteException {
	    // clear out pointer to this.
	    comp.setComponentController(null);

        synchronized(mCompMap) {
            mCompMap.remove(comp);
        }
        if(DefaultLog.doLog(8)) {
            DefaultLog.log(this, 8, "Component Unregistered");
        }
    }
    
    /**
     * Lookup the component controller associated with this component
     */
    public PComponentControllerImpl lookupController(PRemoteComponent comp)  {
        PComponentControllerImpl ret = null;
        synchronized(mCompMap) {
            ret = (PComponentControllerImpl)mCompMap.get(comp);
            if(DefaultLog.doLog(8)) {
                DefaultLog.log(this, 
                    8, 
                    "Lookup Controller.  key=" + comp + 
                    ", found=" + ret);
            }
        }
        return ret;
    }
    
    public PModelHandle getOrCreateModelFrom(FList list) throws RemoteException {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        PModelHandle hd = null;
        try {
            hd = cc.getOrCreateModelFrom(list);
        } catch(EBufException eb) {
            throwInfranetException(eb);
        } finally {
            releaseConnection(cc);
        }
        return hd;
    }

    /**
     * Read the given field list and create an internal model
     * that can be manipulated.
     * 
     * @param list the list to use as the source
     * @return an internal model handle
     */
    public PModelHandle createModelFrom(FList list)
    throws RemoteException {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        PModelHandle hd = null;
        try {
            hd = cc.createModelFrom(list);
        } catch(EBufException eb) {
            throwInfranetException(eb);
        } finally {
            releaseConnection(cc);
        }
        return hd;
    }
    
    /**
     * Create a new model handle from the given substructure.
     */
    public PModelHandle createModelFrom(SparseArray sub) throws RemoteException {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        PModelHandle hd = null;
        try {
            hd = cc.createModelFrom(sub);
        } catch(EBufException eb) {
            throwInfranetException(eb);
        } finally {
            releaseConnection(cc);
        }
        return hd;
    }
    
    /**
     * Create a new model handle using the given Poid as the PIN_FLD_POID.
     */
    public PModelHandle createModelFrom(Poid pd) throws RemoteException {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        PModelHandle hd = null;
        try {
            hd = cc.createModelFrom(pd);
        } catch(EBufException eb) {
            throwInfranetException(eb);
        } finally {
            releaseConnection(cc);
        }
        return hd;
    }
    
    /**
     * Find out the Poid the given ModelHandle will use when it is saved.
     */
    public Poid lookupPoid(PModelHandle modl) 
    throws RemoteException, EBufException
    {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        try {
            return cc.lookupPoid(modl);
        } finally {
            releaseConnection(cc);
        }
    }

    /**
     * Finds a Model object based on the value of a PModelHandle.
     * 
     * @return either a Poid or FList, or null.
     */
    public Object lookupModel(PModelHandle modl)
    throws RemoteException, EBufException
    {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        try {
            return cc.lookupModel(modl);
        } finally {
            releaseConnection(cc);
        }
    }
    
    /**
     * Set the entire representation of the object being editted to
     * the value of the flist.
     */
    public void setModel(PModelHandle modl, FList on) throws RemoteException {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        try {
            cc.setModel(modl, on);
        } finally {
            releaseConnection(cc);
        }
    }
    
    /**
     * Set the entire representation of the object being editted to
     * the value of the Substructure.
     */
    public void setModel(PModelHandle modl, SparseArray sa) throws RemoteException {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        try {
            cc.setModel(modl, sa);
        } finally {
            releaseConnection(cc);
        }
    }
    
    /**
     * Merge the given Poid into the representation of the current model.
     */
    public void setModel(PModelHandle modl, Poid pd) throws RemoteException {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        try {
            cc.setModel(modl, pd);
        } finally {
            releaseConnection(cc);
        }
    }

	/**
	 * Let go of the model, since it is no longer needed.
	 */
	public void discardModel(PModelHandle mh) throws RemoteException {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        try {
            cc.discardModel(mh);
        } finally {
            releaseConnection(cc);
        }
	}
       
    /**
     * Get a model field from the given FList.
     */
    public Object getModelField(FList data, PFieldSpecification spec) throws RemoteException {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        Object o = null;
        try {
            o = cc.getModelField(data, spec);
        } catch(EBufException eb) {
            throwInfranetException(eb);
        } finally {
            releaseConnection(cc);
        }
        return o;
    }
	
    /**
     * Get a model field from the given model.
     */
    public Object getModelField(PModelHandle data, PFieldSpecification spec) throws RemoteException {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        Object o = null;
        try {
            o = cc.getModelField(data, spec);
        } catch(EBufException eb) {
            throwInfranetException(eb);
        } finally {
            releaseConnection(cc);
        }
        return o;
    }
  
    /**
     * Return the entire model in memory as an FList
     */
    public FList getWholeObject(PModelHandle hd) throws RemoteException, EBufException {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        try {
            return cc.getWholeObject(hd);
        } finally {
            releaseConnection(cc);
        }
    }
    
    /**
     * Get a field from the given flist
     */
    public Object getField(FList list, PDataFieldSpecification spec) throws RemoteException {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        Object o = null;
        try {
            o = cc.getField(list, spec);
        } catch(EBufException eb) {
            throwInfranetException(eb);
        } finally {
            releaseConnection(cc);
        }
        return o;
    }
    
    /**
     * Get a field from the given model.
     */
    public Object getField(PModelHandle list, PDataFieldSpecification spec) throws RemoteException {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        Object o = null;
        try {
            o = cc.getField(list, spec);
        } catch(EBufException eb) {
            throwInfranetException(eb);
        } finally {
            releaseConnection(cc);
        }
        return o;
    }
    
    /**
     * Set a field in the given model
     */
    public void setField(PModelHandle modl, PDataFieldSpecification spec, Object val) throws RemoteException {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        try {
            cc.setField(modl, spec, val);
        } catch(EBufException eb) {
            throwInfranetException(eb);
        } finally {
            releaseConnection(cc);
        }
    }
    
    /**
     * Set a field in the given flist
     */
    public void setField(FList list, PDataFieldSpecification spec, Object val) throws RemoteException {
        PCachedContext cc = getConnection();
        if(cc == null) throw new RemoteException("error.notconnected");
        try {
            cc.setField(list, spec, val);
        } catch(EBufException eb) {
            throwInfranetException(eb);
        } finally {
            releaseConnection(cc);
        }
    }

    ///////////////////////////////////////////
    // DEBUG HELPERS
    ///////////////////////////////////////////

    /**
     * This is a testing method to see what is in the cache now.
     */ 
    public void logCache() {
        PCachedContext cc = null;
        try {
            cc = getConnection();
            cc.logCache();
        } catch (Exception e) {
            // ignore
        }
        try {
            releaseConnection(cc);
        } catch (Exception e2) {
            // ignore
        }
    }

}

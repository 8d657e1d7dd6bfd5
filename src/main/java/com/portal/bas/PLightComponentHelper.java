package com.portal.bas;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Light component wrapper around a controller bean.
 */
public class PLightComponentHelper implements PLightComponent, PControllerBean, PCollectDataListener 
{
    private PControllerBean mBean;
    private PClientServices mServices;
    private Object mField;
    private String mInputDesc;
    private String mOutputDesc;
   
    PLightComponentHelper(PControllerBean realThing) {
        mBean = realThing;
    }
    
    /**
     * Creates a helper that uses the given client services.
     */
    PLightComponentHelper(PControllerBean realThing, PClientServices services) {
        mBean = realThing;
        mServices = services;
    }
    
	public void unregister() throws RemoteException {
		((PControllerImpl)mBean).unreferenced();
		mBean=null;
	}
    
    /**
     * checks to see if you've overridden it, and if so
     * returns your override.
     * 
     */
    public String getDataDescriptor() {
        if(mOutputDesc==null) {
            mOutputDesc = ((PLightComponent)mBean).getDataDescriptor();
        }
        return mOutputDesc;
    }
    
    public Object getLightData() {
        return mField;
    }
    
    public void setLightData(Object val) {
        mField = val;
    }

    /**
     * Uses the model field description to locate the 
     * place to store the data into the model.
     */  
    public void collectData(PCollectDataEvent pCollectDataEvent) {
        try {
            PModelHandle model = pCollectDataEvent.getModel();
            Object val = getLightData();
            if(mServices==null) {
                mServices = PClientContext.getServices();
            }
            if(!pCollectDataEvent.forceResponse() && val==null) {
                return;
            }
            mServices.setModelField(model, getModelFieldDescription(), val);
        } catch (RemoteException re) {
            re.printStackTrace();
            pCollectDataEvent.setInvalidComponent(this);
        }
    }
    
	// inherit from controller
	/**
	 * Set the model that this component is working on.
	 */
	public void setModel(PModelHandle str) throws RemoteException {
	    mBean.setModel(str);
	}
	
	/**
	 * Get the model that this component is working on.
	 */
	public PModelHandle getModel() throws RemoteException
	{
	    return mBean.getModel();
	}

    /**
     * Is light.  Always true for this helper.
     * 
     * @return true
     */
    public boolean isLight() throws RemoteException {
        return true;
    }

	/**
	 * Returns the selection data for the given item from the wrapped bean.
	 * 
	 * @param SelectDataName the name of the item to obtain data for
	 * @param data the row/column information necessary.
	 */
	public Object getSelectionDataFor(String SelectDataName, int data) throws RemoteException {
	    return mBean.getSelectionDataFor(SelectDataName, data);
	}
	
	/**
	 * Given a model and array field,
	 * return the range of records of that array.
	 * 
	 * <ul>
	 * <li>int[0] = start
	 * <li>int[1] = end
	 * </ul>
	 * 
	 * @return the range as reported by the wrapped bean
	 */
	public int[] getArrayRange(PModelHandle str, String fieldname)
	throws RemoteException
	{
	    return mBean.getArrayRange(str, fieldname);
	}
    
	/**
	 * Obtain a handle to the remote object that adds listeners of the 
	 * given type.
	 * @param listenerType the type of listener to add 
	 * 
	 * @return the handle to add the objects to
	 */
	public Object getRemoteListenerHandle(String listenerType)
	    throws RemoteException
	{
	    return mBean.getRemoteListenerHandle(listenerType);
	}

	/**
	 * Get rid of the handle forever and ever.
	 */
	public void releaseRemoteListener(Object remoteListenerHandle)
		throws RemoteException
	{
	    mBean.releaseRemoteListener(remoteListenerHandle);
	}

    /**
     * Add a listener to the bean.  This will be called most often with 
     * handles supplied from getRemoteListenerHandle.
     */
    public void addRemoteListener(Object remoteListenerHandle)
    throws RemoteException
    {
        mBean.addRemoteListener(remoteListenerHandle);
    }

    /**
     * Remove a listener to the bean.  This will be called most often with 
     * handles supplied from getRemoteListenerHandle.
     */
    public void removeRemoteListener(Object remoteListenerHandle)
    throws RemoteException
    {
        mBean.removeRemoteListener(remoteListenerHandle);
    }    
    
    /**
     * Register the remote component with the wrapped bean.
     */
    public void register(PControllerBean rstub) throws RemoteException {
        mBean.register(rstub);
    }
    	
    // stuff supporting this container
    
    /**
     * Get the remote component represented by this model.
     */
    public Remote getRemoteComponent() {
        return mBean;
    }

    /**
     * Set the model field description of the field that this
     * bean represents, passing it on to a PFieldBean.
     */
    public void setModelFieldDescription(String fieldname)
    throws RemoteException 
    {
        mInputDesc = fieldname;
        if(mBean instanceof PFieldBean)
            ((PFieldBean)mBean).setModelFieldDescription(mInputDesc);
    }
    public String getModelFieldDescription() throws RemoteException {
        if(mInputDesc==null) {
            if(mBean instanceof PFieldBean)
                mInputDesc = ((PFieldBean)mBean).getModelFieldDescription();
            else
                mInputDesc = ((PLightComponent)mBean).getDataDescriptor();
        }
        return mInputDesc;
    }
    public void setDisplayFieldDescription(String fieldname)
    throws RemoteException 
    {
        mOutputDesc = fieldname;
        if(mBean instanceof PFieldBean)
            ((PFieldBean)mBean).setDisplayFieldDescription(mOutputDesc);
    }
    public String getDisplayFieldDescription() 
    throws RemoteException 
    {
        if(mOutputDesc==null) {
            if(mBean instanceof PFieldBean)
                mOutputDesc = ((PFieldBean)mBean).getDisplayFieldDescription();
            else
                mOutputDesc = ((PLightComponent)mBean).getDataDescriptor();
        }
        return mOutputDesc;
    }
}

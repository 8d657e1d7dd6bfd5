/*
 * Lets an application component find its controller bean and resource strings through the client
 * services, and expands "all" in array specs. register() builds a class name from the component
 * and stores the controller the services create; getController() and getRemoteComponent() hand it
 * out, unwrapping a PLightComponentHelper. unregister() drops both the component and the
 * controller.
 */
package com.portal.bas;

import java.awt.Component;
import java.awt.Container;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Registration and remote controller utility functions.
 */

public class PComponentDelegate implements java.io.Serializable {


	public PComponentDelegate(PAppComponent comp) throws RemoteException	{
		 mDel = comp;
	} 
	
	/**
	 * For a light component the stored controller must be a PLightComponentHelper or the cast
	 * throws ClassCastException; the helper's remote component is returned in its place.
	 */
	public Remote getRemoteComponent() { 
		if (isLight()) 
			return ((PLightComponentHelper) mComponentController).getRemoteComponent();
		 
		return mComponentController; 
	}
	
	public void setController(PControllerBean controller) throws RemoteException {
		mComponentController = controller; 
	} 
	/**
	 * This tests the controller's type rather than the component's, so a helper is unwrapped
	 * whatever the component is.
	 */
	public PControllerBean getController() throws RemoteException {
		if (mComponentController instanceof PLightComponentHelper) 
			return (PControllerBean) ((PLightComponentHelper) mComponentController).getRemoteComponent();
		
		return mComponentController; 
	} 
	
	public boolean isLight() {
		return ( mDel instanceof PLightComponent );
	}
	
	/**
	 * Appends "Bean" to the full class name, e.g. a.b.PList becomes a.b.PListBean.
	 */
	public String getControllerClassName() 	throws RemoteException	{
	  	String cname = mDel.getClass().getName(); 
		cname += "Bean"; 
		return cname;
	} 

	public void setResourceName(String name) {
		mResName = name; 
	} 

	/**
	 * mResName starts as "", so the parent walk runs only after setResourceName(null); it returns
	 * the first PAppComponent ancestor's name, or null when there is none.
	 */
	public String getResourceName() {
		if(mResName == null ) {
			// when no name is set, ask the parents
			if( mDel instanceof Component ) {
				Container c = ((Component)mDel).getParent();
				// use parent to get resource name
				while(c != null) {
					if( c instanceof PAppComponent) {
						return ((PAppComponent)c).getResourceName();
					}
					c = c.getParent();
				}
			}			
		}
		return mResName;
	} 
	
	public Vector getTools() {
		Vector v = new Vector();
		return v; 
	} 
	
	public String getResource(String tag) throws java.rmi.RemoteException {
   		PClientServices services = PClientContext.getServices();
   		return services.getResource(getResourceName(), tag );
	}

	/**
	 * Uses the component's own getControllerClassName, not this delegate's; without client
	 * services the current controller is kept.
	 */
	public void register() throws java.rmi.RemoteException {
		
 		String controllerClass = mDel.getControllerClassName();
		PClientServices services = PClientContext.getServices();
		if(services != null) 
			setController(services.createController(controllerClass));
   	}
   	
   	/**
   	 * mDel is cleared first, so isLight() is false here and the helper branch depends only on the
   	 * controller's type.
   	 */
   	public void unregister() throws java.rmi.RemoteException{
   		mDel = null;
   		if(isLight() || mComponentController instanceof PLightComponentHelper )	{
   			((PLightComponentHelper) mComponentController).unregister();
   		} else if(mComponentController instanceof PControllerImpl)	{
   			((PControllerImpl) mComponentController).unreferenced();
   		}
   		mComponentController = null;
   		
   	}
   	
   	/* 
	 * returns element n of the specification, where the first "all"
	 * (or "ALL") is replaced by the element number, e.g.:
	 *		rates[all(0..20)]
	 *		rates[all(0,10, 20,30,40...)]
	 */

    public String getElementOfSpec(String spec, int element)	
    {
    	// Lowercase "all" is searched first and wins even if "ALL" comes earlier. Only the three
    	// letters are replaced: "rates[all(0..20)]" with element 5 gives "rates[5(0..20)]".
    	int pos = spec.indexOf("all");
    	if (pos == -1)
    		pos = spec.indexOf("ALL");
    	if (pos == -1) {
    		throw new IllegalArgumentException();
		}
		
		String st = spec.substring(0, pos);
		String end = spec.substring(pos+3);
		StringBuffer sb = new StringBuffer(st);
    	sb.append(element);
		sb.append(end);
		return sb.toString();
    }
    
    /**
     *	This implementation of the enumeration is used to step thru
     *	a particular id.  It expects something in the form
     *
     *		[(all(xx,yy,zz, ...))]
     *or
     *		[(all(x..z))]
    */
    
    class SpecEnum implements Enumeration 	
    {

    	String 		mSt;
    	String 		mEnd;
    	int    		mElem[];
    	int    		mPos; 	// element or position iterator
    	boolean		mSeq;
    	
        SpecEnum(String spec, int elem[] )
        {          
         	// With neither "all" nor "ALL", pos stays -1 and substring throws
         	// StringIndexOutOfBoundsException.
         	int pos = spec.indexOf("all");
    		if (pos == -1)
    			pos = spec.indexOf("ALL");

            mSt = spec.substring(0, pos);
            mEnd = spec.substring(pos+3);
            mElem = elem;
 			
 			// Two entries mean a start and a bound: {3, 5} yields 3 through 8, since mPos runs
 			// 0..5 and adds elem[0]. Any other length is a list read from index 2: {a, b, 0, 10,
 			// 20} yields 0, 10, 20.
 			if (elem.length == 2) {
 				mPos = 0;
 				mSeq = true;
 			} else {
 				mPos = 2;
 				mSeq = false;
 			}
        }
       
		public boolean hasMoreElements() 
		{
			if (mSeq)
				return mPos <= mElem[1];
			else 
				return mPos < mElem.length;
		}
		
		public Object nextElement()
		{		
			StringBuffer sb = new StringBuffer(mSt);
			if (mSeq)
				sb.append(mPos + mElem[0]);
			else
				sb.append(mElem[mPos]);
			sb.append(mEnd);
			mPos++;
			return sb.toString();		
		}	     
    }
     
    private String		mResName = "";
  	/**
  	 * Transient, so both are null in a deserialized delegate.
  	 */
  	protected transient PAppComponent    mDel;
   	protected transient PControllerBean  mComponentController;
}

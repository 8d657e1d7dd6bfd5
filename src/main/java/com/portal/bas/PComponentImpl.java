/*
 * Connects a view component to its remote PComponentController: property, action, listener and
 * model-handle calls go to the controller and return null or do nothing while none is set. Data
 * changes come back through viewDataChange, which turns "error" events into messages shown by the
 * client services and passes every other event to the view. register() hands this object and a
 * class name ending in "Controller" to the services; unregister() removes it and clears the view.
 * The spec helpers expand "all" in array specifications.
 */
package com.portal.bas;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

public class PComponentImpl 
	implements	PRemoteComponent, java.io.Serializable
{
	
	public PComponentImpl(PViewComponent comp) throws java.rmi.RemoteException {
		 mDel = comp;
	} 
	
	/**
	 * Passes the model handle to the controller, firing a vetoable
	 * change before and a property change after.
	 */
	public void setModelHandle(PModelHandle data)
		throws java.rmi.RemoteException
	{
		// client components do not hold data
		if (isLight())
			return;
		
		// If a listener vetoes, the exception is swallowed before the controller sees the handle,
		// so the model stays unchanged and no property change is fired.
		try {
			mDel.fireVetoableChange("modelHandle", null, data);
			if (mComponentController != null)
				mComponentController.setModel(data);
			mDel.firePropertyChange("modelHandle", null, data);
		} catch (PropertyVetoException e) {
		}
	}
	
	public PModelHandle getModelHandle()
		throws java.rmi.RemoteException
	{
		// client components do not hold data
		if (isLight())
			return null;
		
		if (mComponentController != null)
			return mComponentController.getModel();
		else
			return null;
	}	

	public boolean isLight()
		throws java.rmi.RemoteException
	{
		return mDel.isLight();
	}
	
	public String getControllerClassName() 
		throws java.rmi.RemoteException
        {
  		// E.g. a.b.PList gives a.b.PListController, where the delegate class appends "Bean"
  		// instead.
  		String cname = mDel.getClass().getName(); 
  		cname += "Controller"; 
  		return cname;
	} 

	public void viewDataChange(com.portal.bas.PViewDataChangeEvent e)
		throws java.rmi.RemoteException
	{
		// The key "error.server.unknown" stays in use when the value is neither a Throwable nor a
		// String, or carries no message.
		if (e.getDataName().equals("error")) {
			PClientServices cs = PClientContext.getServices();
			String msg ="error.server.unknown";
			boolean inResFile = true;
			Object value = e.getData();
			if (value instanceof Throwable) {
				Throwable t = (Throwable) value;
				// A RemoteException is replaced by its detail only when the detail has a message,
				// so the wrapped cause's text is shown.
				if (value instanceof RemoteException) {
					RemoteException re = (RemoteException) value;
					if (re.detail != null && re.detail.getMessage() != null)
						t = re.detail;
				}
				t.printStackTrace();
				String m = t.getMessage();
				if (m != null) {
					// Text starting with "error." is kept as a resource key, e.g. "error.db.down";
					// any other text, e.g. "Connection refused", is shown as it is, with inResFile
					// false.
					if (m.startsWith("error.")) {
						msg = m;
					} else {
						msg = m;
						inResFile = false;
					}
				}
			}
			else if (value instanceof String) {
				String m = (String) value;
				if (m != null) {
					if (m.startsWith("error.")) {
						msg = m;
					} else {
						msg = m;
						inResFile = false;
					}
				}
			}				
			// The message is shown only when the view is an AWT Component; otherwise it is
			// dropped.
			if (mDel instanceof Component)				
				cs.errorMsg((Component)mDel, msg, inResFile); 
		} else
			mDel.viewDataChange(e); 		
	}

	public void setComponentController(PComponentController controller)
		throws java.rmi.RemoteException
	{
		mComponentController = controller;
	}

	public PComponentController getComponentController()
		throws java.rmi.RemoteException
	{
		return mComponentController;
	}
	
	public void setResourceName(String name) {
		mResName = name; 
	} 
	
	public String getResourceName() {
		if(mResName == null ) {
			if( mDel instanceof Component ) {
				Container c = ((Component)mDel).getParent();
				while(c != null) {
					if( c instanceof PViewComponent ) {
						return ((PViewComponent)c).getResourceName();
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
	
	public String getResource(String tag)
		throws java.rmi.RemoteException
	{
   		PClientServices services = PClientContext.getServices();
   		return services.getResource(getResourceName(), tag );
	} 

	public void register()
		throws java.rmi.RemoteException
	{
		String controllerClass = mDel.getControllerClassName();
		PClientServices services = PClientContext.getServices();
		if(services != null)
			services.registerComponent(this, controllerClass);
	}

	public void unregister()
		throws java.rmi.RemoteException
	{
		// mDel is cleared at the end, so a repeated call returns here.
		if (mDel == null) 
			return;
		
		mDel.getControllerClassName();
		PClientServices services = PClientContext.getServices();
		if(services != null) 
	 		services.unregisterComponent(this);
	 	 		
	 	mDel = null;
	}
	
   	/**
   	 * The event's source is this object, not the view; the controller's return value goes back to
   	 * the caller, or null without a controller.
   	 */
   	public Object sendDataActionEvent(String command, Object data) 
   		throws java.rmi.RemoteException
   	{
   		if (mComponentController != null)   	
			return mComponentController.actionPerformed(new PIADataActionEvent(this, command, data));
   		else 
   			return null;
   	}

	public void setProperty( String prop, Object val )
		throws java.rmi.RemoteException
	{
		if (mComponentController != null)
			mComponentController.setProperty(prop, val);
	}
	
	public Object getProperty( String prop )
		throws java.rmi.RemoteException
	{
		if (mComponentController != null)
			return mComponentController.getProperty(prop);
		else
			return null;
	}
	
	
	public Object getRemoteListenerHandle(String type)	
		throws java.rmi.RemoteException
	{
		if (mComponentController != null)
			return mComponentController.getRemoteListenerHandle(type);
		else
			return null;
	}

	public void addRemoteListener(Object remoteListenerHandle)	
		throws RemoteException
	{
		if (mComponentController != null)
			mComponentController.addRemoteListener(remoteListenerHandle);
	}
	
	public void removeRemoteListener(Object remoteListenerHandle)	
		throws RemoteException
	{
		if (mComponentController != null)
			mComponentController.removeRemoteListener(remoteListenerHandle);
	}
	
	public void releaseRemoteListener(Object remoteListenerHandle) 
		throws java.rmi.RemoteException
	{
		if (mComponentController != null)	
			mComponentController.releaseRemoteListener(remoteListenerHandle);
	}

	/* Returns the controller resolved range of an array spec.
	 */
	 
    public int[] getArraySpecRange(PModelHandle mh, String spec)	
    	throws java.rmi.RemoteException
    {		
 		if (mComponentController != null)
 			return mComponentController.getArrayRange(mh, spec);
 		else
 			return null;
   	}

    /* spec => addr places.amt[(all(0..10))] */
    
    public Enumeration getArraySpecEnum(String spec, int range[] )	
    {
    	// A range of length 2 is read as a start and a bound, any other length as a list from
    	// index 2; see SpecEnum.
    	return new SpecEnum(spec, range);
   	}
    
	/* returns element n of the specification, where the first "all"
	 * (or "ALL") is replaced by the element number, e.g.:
	 *		rates[all(0..20)]
	 *		rates[all(0,10, 20,30,40...)]
	 */
	 
    public String getElementOfSpec(String spec, int element)	
    {
    	// Same rule as SpecEnum: "rates[all(0..20)]" with element 7 becomes "rates[7(0..20)]";
    	// with neither "all" nor "ALL" it throws IllegalArgumentException.
    	int pos = spec.indexOf("all");
   		if (pos == -1)
    		pos = spec.indexOf("ALL");
   		if (pos == -1)
    		throw new IllegalArgumentException();
		
		String st = spec.substring(0, pos);
		String end = spec.substring(pos+3);
		StringBuffer sb = new StringBuffer(st);
    	sb.append(element);
		sb.append(end);
		return sb.toString();
    }
    

    /**
     * This implementation of the enumeration is used to step thru
     * a particular id.  It expects something in the form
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
         	// A spec without "all" leaves pos at -1 and substring throws
         	// StringIndexOutOfBoundsException.
         	int pos = spec.indexOf("all");
    		if (pos == -1)
    			pos = spec.indexOf("ALL");

            mSt = spec.substring(0, pos);
            mEnd = spec.substring(pos+3);
            mElem = elem;
 			
 			// {3, 5} yields 3 through 8 because mPos counts 0..5 and adds elem[0]; {a, b, 0, 10,
 			// 20} skips the first two entries and yields 0, 10, 20.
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
    
	/**
	 * Empty by default, so getResourceName walks the parents only after setResourceName(null),
	 * returning the first PViewComponent ancestor's name or null.
	 */
	private String		mResName = "";

  	/**
  	 * Transient, so both are null after deserialization.
  	 */
  	protected transient PViewComponent     mDel;
   	protected transient PComponentController mComponentController;
}

package com.portal.bas;

import com.portal.pcm.DefaultLog;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * A controller used by components to handle interaction with 
 * the server.
 */


public abstract class PComponentControllerImpl 
	extends PControllerImpl 
	implements PComponentController, java.io.Serializable 
{
	
	public PComponentControllerImpl() 
		throws java.rmi.RemoteException
	{
		if (DefaultLog.doLog(8))
			DefaultLog.log(8, "Creating Controller Implementation:" 
				+ getClass().getName());
	}
	
	public void update() throws java.rmi.RemoteException {
		// Delegates to the two-argument update with no property name.
		update(3, null);
	}
	
	/**
	 * The component display (view) is notified of changes to the data
	 * held by the controller bean.
	 */
	 
	public void setDisplayComponent(PViewDataChangeListener dc)
		throws java.rmi.RemoteException
	{
		mDataView = dc;
	}

	/**
	 * Downstream properties are used when both the PComponent and the 
	 * Controller Bean know of a property.  Null values are ignored.
	 */
	
	public void setProperty( String prop, Object val)
		throws java.rmi.RemoteException
	{
		// A null value is dropped, so a stored property cannot be cleared through this method.
		if (val == null)
			return;

		// The table is created on first use. getProperty returns null until a value has been
		// stored.
		if (mCompProps == null)
			mCompProps = new Hashtable();
		mCompProps.put(prop, val);
		// Stored before update is called, so update can read the new value through getProperty.
		update(1, prop);
	}
	
	public Object getProperty( String prop )
		throws java.rmi.RemoteException
	{
		if (mCompProps == null)
			return null;

		return mCompProps.get(prop);			
	}
	
	void setConnection(PInfranetConnectionImpl conn)
	{
		setAppController(conn);
	}
  	
  	protected PInfranetConnectionImpl getConnection()
  	{
  		// Casts the app controller, so it only works while the controller set through
  		// setConnection is the one in place.
  		return (PInfranetConnectionImpl) getAppController();
  	}

	protected PViewDataChangeListener getView() 
	{
		return mDataView;
	}

  	protected void fireDataChangeEvent(String prop, Object newVal) 
  		throws java.rmi.RemoteException
  	{
  		fireDataChangeEvent(new PViewDataChangeEvent(this, prop, newVal));
  	}

  	protected void fireDataChangeEvent(String prop, int index, Object newVal) 
  		throws java.rmi.RemoteException
  	{
  		fireDataChangeEvent(new PViewDataChangeEvent(this, prop, index, newVal));
  	}

  	protected void fireDataChangeEvent(String prop, int how, int index, Object newVal) 
  		throws java.rmi.RemoteException
  	{
  		fireDataChangeEvent(new PViewDataChangeEvent(this, prop, how, index, newVal));
  	}
  	
  	protected void fireDataChangeEvent(PViewDataChangeEvent evt) 
  		throws java.rmi.RemoteException
  	{
		// Events are silently dropped until a view has been set with setDisplayComponent.
		if (mDataView != null) 
	 	 	mDataView.viewDataChange(evt);
	}
	
	private boolean mFirstLight = true;
	
	private Hashtable mCompProps;
	private PViewDataChangeListener  mDataView;
}

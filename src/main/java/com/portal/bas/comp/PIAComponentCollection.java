package com.portal.bas.comp;

import com.portal.bas.PAppComponent;
import com.portal.bas.PClientComponent;
import com.portal.bas.PClientContext;
import com.portal.bas.PClientServices;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PCollectDataListener;
import com.portal.bas.PCollectingModelHandle;
import com.portal.bas.PComponentAttribute;
import com.portal.bas.PControllerBean;
import com.portal.bas.PControllerImpl;
import com.portal.bas.PFieldBean;
import com.portal.bas.PLightComponent;
import com.portal.bas.PLightComponentHelper;
import com.portal.bas.PModelHandle;
import com.portal.bas.PViewComponent;
import com.portal.bas.PViewDataChangeEvent;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;

/**
 * A component which can act as a container for other components.  
 * It aggregates the app- and view-components of global components 
 * into a single collection.
 * 
 * 
 */
public class PIAComponentCollection implements PAppComponent, PCollectDataListener, Serializable
{
/**
 * Remote controller for the collection. It stays null when no services are available, and most
 * methods here then throw NullPointerException. A failed controller creation throws instead.
 */
protected transient PIACollectionBean mColl;
protected transient PCollectingModelHandle mData;

public PIAComponentCollection()
{
}
/**
 * Tell the controller bean dup that the client is done
 * with it and it can go away now.
 */
public void unregister()
throws java.rmi.RemoteException
{
	((PControllerImpl)mColl).unreferenced();
	// The cast requires a local PControllerImpl. After this call the collection has no controller
	// until createController runs again.
	mColl = null;
}
/**
 * Set the services object to the component
 */
public void setServices(PClientServices pCS){
	mServices = pCS;
}
/**
 * Creates a PIAComponentCollection
 */
public PIAComponentCollection(String classname)
{
	// Field initializers have already run, so the child lists exist here. mServices is still null,
	// so getServices falls back to PClientContext.
	createController(classname);
}
    /**
     * Creates the controller for this collection.  This method is called 
     * from the constructor and allows an explicit controller to be 
     * specified.  This method must be called before 
     * internal controllers for the collected components are available.
     * @param classname the name of the application controller class 
     * to be loaded and created.  null means the default.
     */
	public void createController(String classname)
	{
		try {
			if (classname == null)
				classname = getControllerClassName();

			PClientServices services = getServices();
			if (services != null)
				mColl = (PIACollectionBean) services.createController(classname);

		} catch(RemoteException e) {
			// Failure is passed on to the caller, and mColl keeps its previous value.
			throw new RuntimeException("Controller creation failed: " + classname, e);
		}
	}
/**
 * Change the model handle in the collectors and all the children
 * and in the collected data.
 */
public void setModelHandle(PModelHandle data)
throws java.rmi.RemoteException
{
	// The controller gets the model first, and the collected data is read from it only after every
	// heavy child has been given the model too.
	mColl.setModel(data);

	/* Now the components. */
    Iterator iter = mHeavyList.iterator();
    while (iter.hasNext())
    {
        Object o = iter.next();
	if (o instanceof PClientComponent)
	{
		PClientComponent comp =  (PClientComponent) o;
		comp.setModelHandle(data);
	}
	else
	{
		// Otherwise it is a controller bean.
		PControllerBean comp = (PControllerBean) o;
		comp.setModel(data);
	}
    }

	/* Now the collected data. */
	mData = mColl.getCollectedData();
	// Without collected data, light components keep whatever values they already hold.
	if (mData == null)
{
		return;
}
	/* Initialize light data. */
	iter = mLightList.iterator();
	while (iter.hasNext())
	{
		PLightComponent lc = (PLightComponent) iter.next();
		String desc = lc.getDataDescriptor();
		// An empty or missing descriptor falls back to the field bean's model field description.
		// Other light components keep the empty one.
		if ((desc == null  ||  desc.length() == 0)  &&
		    (lc instanceof PFieldBean)  )
		{
			desc = ((PFieldBean) lc).getModelFieldDescription();
		}
		// Fields absent from the collected data leave the component unchanged.
		if (mData.hasField(desc))
		{
			Object o = mData.getValue(desc);
			lc.setLightData(o);
		}
	}

}
public PModelHandle getModelHandle()
throws java.rmi.RemoteException
{
	return mColl.getModel();
}
/**
 * This component is heavyweight.
 */
public boolean isLight()
throws java.rmi.RemoteException
{
	return false;
}
/**
 * Returns the name of the default controller class.
 */
public String getControllerClassName()
throws java.rmi.RemoteException
{
	// Must name a class implementing PIACollectionBean, because createController casts the created
	// controller to that type.
	return "com.portal.bas.comp.PIAComponentCollectionBean";
}
public PClientServices getServices()
throws RemoteException
{
	// Services set through setServices take precedence over the global client context.
	if (mServices != null)
		return mServices;

	return PClientContext.getServices();
}
public Vector getTools() {
	return new Vector();
}
public void setResourceName(String resName)
{
}
public String getResourceName()
{
	return null;
}
/** 
 * Returns the component's associated controller.  This is a remote bean
 * that is usually local to the server.  If you need a pointer to the
 * real business object this is the way to get it.
 */
public Remote getRemoteComponent()
{
	return mColl;
}
public void viewDataChange(PViewDataChangeEvent evt)
{
}
/**
 * Adds a child with an explicit name.  This allows the caller to retrieve
 * the child component explicitly.
 */
public void addChild(Object key, PLightComponentHelper c) throws RemoteException
{
	// Hashtable rejects a null key or component with NullPointerException. The map is only for
	// lookup; the child also joins the light or heavy list.
	mComponents.put(key, c);
	addChild(c);
}
/**
 * Looks up a child component by name.
 */
public PLightComponentHelper getChild(Object key)
{
	return (PLightComponentHelper) mComponents.get(key);
}
/**
 * Adds a child component.  This adds it to either the light or heavy list and
 * does whatever else is necessary for it.
 */
public void addChild(PLightComponentHelper c) 
throws java.rmi.RemoteException
{
	// Only light children are registered with the remote controller, so only they receive its
	// updates. Heavy children are kept locally.
	if (c.isLight())
	{
		mLightList.add(c);
		mColl.addChild(c.getRemoteComponent());
	}
	else
	{
		mHeavyList.add(c);
	}
}
/**
 * Remove a child component.  This removes it from either the light or heavy list and
 * does whatever else is necessary for it.
 */
public void removeChild(PLightComponentHelper c) 
throws java.rmi.RemoteException
{
	// Removing through the values view drops a single mapping. A component stored under two keys
	// keeps its other key.
	if (mComponents.containsValue(c))
	{
		Collection components = mComponents.values();
		components.remove(c);
	}
	if (c.isLight())
	{
		mLightList.remove(c);
		mColl.removeChild(c.getRemoteComponent());
	}
	else
	{
		mHeavyList.remove(c);
	}
}

    /**
     * Add a collected component to the collection.  Light components
     * are also registered with the collection's controller; heavy
     * components are only kept in the heavy list.
     */
	public void addChild(PClientComponent c)
	throws RemoteException
	{
		// The cast chooses the overload. A component that is not a PViewComponent must be a
		// PAppComponent, or a ClassCastException is thrown.
		if (c instanceof PViewComponent)
			addChildInt((PViewComponent) c);
		else
			addChildInt((PAppComponent) c);
	}
/**
 * Remove a collected component.
 */
public void removeChild(PClientComponent c) throws RemoteException
{
	if (c instanceof PViewComponent)
		removeChildInt((PViewComponent) c);
	else
		removeChildInt((PAppComponent) c);
}
protected void addChildInt(PViewComponent c)
throws java.rmi.RemoteException
{
	if (c.isLight())
	{
		mLightList.add(c);
		mColl.addChild(c.getRemoteComponent());
	}
	else
	{
		mHeavyList.add(c);
	}
}
protected void addChildInt(PAppComponent c)
throws java.rmi.RemoteException
{
	if (c.isLight())
	{
		mLightList.add(c);
		mColl.addChild(c.getRemoteComponent());
	}
	else
		mHeavyList.add(c);
}
protected void removeChildInt(PViewComponent c) throws java.rmi.RemoteException
{
	if (c.isLight())
	{
		mLightList.remove(c);
		mColl.removeChild(c.getRemoteComponent());
	}
	else
		mHeavyList.remove(c);
}
protected void removeChildInt(PAppComponent c) throws java.rmi.RemoteException
{
	if (c.isLight())
	{
		mLightList.remove(c);
		mColl.removeChild(c.getRemoteComponent());
	}
	else
		mHeavyList.remove(c);
}

/**
 * Gets the collected data.
 */
public PCollectingModelHandle getCollectedData()
{
	return mData;
}
/**
 * Gets the collection's controller.
 */
public PControllerBean getController()
{
	return mColl;
}
    /**
     * Initiates data collection to a single model handle.  Once the data
     * is collected the model handle is returned.  If no model handle is
     * specified one is created on the fly.  All client components are 
     * involved in the colection process.
     * @param why reason value to pass down to the components
     * involved in the process.
     * @param model the model handle to which all client components send
     * their client data.  null means to create a new one.
     */
	public PModelHandle startSingleModelDataCollection(int why, PModelHandle model)
	throws RemoteException
	{
		// With no model supplied, a new one is created at root "/".
		if (model == null)
			model = getServices().createNewModel("/");

		// One event is shared, so every listener writes into the same model.
		PCollectDataEvent evt = new PCollectDataEvent(this, why, model);

 		// need to get data from heavy first.
        Iterator iter = mHeavyList.iterator();
        while (iter.hasNext()) {
            Object component = iter.next();
            if (component instanceof PCollectDataListener) {
		PCollectDataListener c = (PCollectDataListener) component;

			c.collectData(evt);
		}
	}
	/* Now the light components. */
	iter = mLightList.iterator();
	while (iter.hasNext()) {
		Object component = iter.next();
		if (component instanceof PCollectDataListener) {
			PCollectDataListener c = (PCollectDataListener) component;
			c.collectData(evt);
		}
	}
	return model;
}
    /**
     * Initiate data collection to multiple model handles.  One model handle
     * will be used for each client component that handles data.  Data
     * is immediately collected into a new model handle and returned.
     */
	public PModelHandle[] startMultipleModelDataCollection(int why)
	throws RemoteException {
	// Heavy listeners come before light ones, and each gets its own new model at "/".
	Vector data = new Vector();
 	// need to get data from heavy first.
        Iterator iter = mHeavyList.iterator();
        while (iter.hasNext()) {
            // Every entry in both lists must be a PClientComponent, or a ClassCastException is
            // thrown.
            PClientComponent component = (PClientComponent) iter.next();
            if (component instanceof PCollectDataListener) {
                PCollectDataListener c = (PCollectDataListener) component;

		PModelHandle modl = getServices().createNewModel("/");
		PCollectDataEvent evt = new PCollectDataEvent(this, why, modl);
                c.collectData(evt);
		// The model is read back from the event after collection rather than reusing modl.
		data.addElement(evt.getModel());
	    }
	}
	/* Now the light components. */
	iter = mLightList.iterator();
	while (iter.hasNext()) {
		PClientComponent component = (PClientComponent) iter.next();
		if (component instanceof PCollectDataListener) {
			PCollectDataListener c = (PCollectDataListener) component;

		PModelHandle modl = getServices().createNewModel("/");
		PCollectDataEvent evt = new PCollectDataEvent(this, why, modl);
			c.collectData(evt);
		data.addElement(evt.getModel());
		}
	}
	// One handle per listener, in heavy-then-light order. For example, 2 heavy and 3 light
	// listeners give 5 handles, while components that do not listen add none.
	PModelHandle[] mhs = new PModelHandle[data.size()];
	data.copyInto(mhs);
	return mhs;
}
/**
 * This is for others who contain collections.
 */
public void collectData(PCollectDataEvent event)
{
 	// need to get data from heavy first.
    Iterator iter = mHeavyList.iterator();
    // Stops at the first component that marks the event invalid. Later components, including every
    // light one when a heavy one fails, are skipped.
    while (iter.hasNext())
    {
        PClientComponent component = (PClientComponent) iter.next();
        if (component instanceof PCollectDataListener)
        {
            PCollectDataListener c = (PCollectDataListener) component;
            c.collectData(event);

    		/* Abort the event if marked invalid. */
		if (event.getInvalidComponent() != null)
			return;
	 }
    }
	/* Now the light components. */
    iter = mLightList.iterator();
    while (iter.hasNext())
    {
        PClientComponent component = (PClientComponent) iter.next();
        if (component instanceof PCollectDataListener)
        {
            PCollectDataListener c = (PCollectDataListener) component;
            c.collectData(event);

    		/* Abort the event if marked invalid. */
		if (event.getInvalidComponent() != null)
			return;
	 }
    }

}
    /**
     * Toggles primary to secondary currency.  If there are any custom
     * controls, then we need to also toggle the currency of theirs.
     */
    public Object togglePrimaryToSecondary(int primary, int secondary)
    throws RemoteException
    {
        // Only components that report a currency display are toggled. The return value is always
        // null.
        Iterator iter = mHeavyList.iterator();
        while (iter.hasNext())
        {
            Object o = iter.next();
            if ((o instanceof PComponentAttribute))
            {
                PComponentAttribute comp =  (PComponentAttribute) o;
                if(comp.isCurrencyDisplay())
                {
                     comp.togglePrimaryToSecondary(primary, secondary);
                }
            }
        }

        iter = mLightList.iterator();
        while (iter.hasNext())
        {
            Object o = iter.next();
            if ((o instanceof PComponentAttribute))
            {
                PComponentAttribute comp =  (PComponentAttribute) o;
                if(comp.isCurrencyDisplay())
                {
                    comp.togglePrimaryToSecondary(primary, secondary);
                }
            }
        }

        return null;

    }

    /**
     * Revert to primary currency by toggling controls again.
     */
    public void revertToPrimary(int primary)
    throws RemoteException
    {

        // Uses the same currency-display test as togglePrimaryToSecondary, so the same components
        // are reverted.
        Iterator iter = mHeavyList.iterator();
        while (iter.hasNext())
        {
            Object o = iter.next();
            if ((o instanceof PComponentAttribute))
            {
                PComponentAttribute comp =  (PComponentAttribute) o;
                if(comp.isCurrencyDisplay())
                {
                     comp.revertToPrimary(primary);
                }
            }
        }

        iter = mLightList.iterator();
        while (iter.hasNext())
        {
            Object o = iter.next();
            if ((o instanceof PComponentAttribute))
            {
                PComponentAttribute comp =  (PComponentAttribute) o;
                if(comp.isCurrencyDisplay())
                {
                    comp.revertToPrimary(primary);
                }
            }
        }

    }

    /**
     * Returns an iterator over all of the keys.  The object can be gotten
     * back using getChild.
     */
    public Iterator keyIterator()
    {
	Set set = mComponents.keySet();
	return set.iterator();
    }
    /**
     * Returns an iterator across all client components contained in this component
     * collection.
     */
    public Iterator iterator()
    {
	// Yields heavy components first, then light ones, and remove() affects the list the last
	// element came from.
	return new CCIterator(mHeavyList.iterator(), mLightList.iterator());
    }

    /**
     * Joins two iterators. mIsIter2 records which one supplied the last element so remove()
     * reaches the right list.
     */
    class CCIterator implements Iterator
    {
	Iterator mIter1;
	Iterator mIter2;
	boolean mIsIter2;
	CCIterator(Iterator iter1, Iterator iter2)
	{
	    mIter1 = iter1;
	    mIter2 = iter2;
	    mIsIter2 = false;
	}
	public boolean hasNext()
	{
	    boolean n = mIter1.hasNext();
	    if (!n)
		n = mIter2.hasNext();
	    return n;
	}
	public Object next() throws NoSuchElementException
	{
	    Object o = null;
	    if (mIter1.hasNext())
	    {
		o =mIter1.next();
		mIsIter2 = false;
	    }
	    else
	    {
		 if (mIter2.hasNext())
		 {
		     o = mIter2.next();
		     mIsIter2 = true;
		 }
		 else
		     throw new NoSuchElementException();
	    }
	    return o;
	}
	public void remove()
	{
	    // Called before any next(), this goes to the first iterator, which throws
	    // IllegalStateException.
	    if (mIsIter2)
		mIter2.remove();
	    else
		mIter1.remove();
	}
    }

 
/**
 * transient so we don't re-serialize them.  Otherwise the comm bean
 * gets serialized into the view and that's not good.
 */
protected transient LinkedList mHeavyList = new LinkedList();
/**
 * Declared last, but initialized before any constructor body runs, so constructors can already add
 * children.
 */
protected transient LinkedList mLightList = new LinkedList();
protected transient Map mComponents = new Hashtable();
protected transient PClientServices mServices = null;

}

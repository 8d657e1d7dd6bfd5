/*
 * An image-backed container that keeps the client components placed in it in step with one model
 * and one set of attribute states. Container events drive the bookkeeping: each added
 * PClientComponent goes into mIAList and into the PIAComponentCollection mImpl, and each removed
 * one moves from mIAList to unregList. Model handles, data collection and currency toggling go
 * through mImpl, while attribute calls such as required, error, dirty, default, currency display,
 * tracking and clear loop over mIAList and reach only children that implement PComponentAttribute.
 * unregister walks both lists before the collection.
 */
package com.portal.bas.comp;

import com.portal.bas.PAppComponent;
import com.portal.bas.PClientComponent;
import com.portal.bas.PClientContext;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PCollectDataListener;
import com.portal.bas.PComponentAttribute;
import com.portal.bas.PModelHandle;
import com.portal.bas.PViewDataChangeEvent;
import com.portal.pfc.ui.ImagePanel;

import java.awt.Component;
import java.awt.MediaTracker;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.Beans;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.net.URL;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

public class PIACustomizablePanel extends ImagePanel
		implements PAppComponent, PComponentAttribute, PCollectDataListener, 
		ContainerListener, Serializable 
		{

	public PIACustomizablePanel()
		{
		// Starts with no background image and draw mode 0.
		this(null, 0);
		}

	public PIACustomizablePanel(ImageIcon img, int mode)
		{
		super(img, mode);
		// The collection is built with getControllerClassName(), which is null here; if it throws
		// RemoteException the exception is dropped and mImpl stays null, which unregister and
		// getRemoteComponent check for.
		try // quell the demons
			{
			mImpl = new PIAComponentCollection(getControllerClassName());
			}
		catch(RemoteException e){}
		// need to listen for additions and removals
		addContainerListener(this);
		}

	public void unregister() throws RemoteException
		{
		// Children still in the panel are unregistered first, then removed ones, then the
		// collection; both lists and mImpl are emptied, so a repeat call reaches no child and
		// skips the collection.
		Iterator iter = mIAList.iterator();
		unreg(iter);
		iter = unregList.iterator();
		unreg(iter);
		if(mImpl != null)
			mImpl.unregister();

		mImpl = null;	
		unregList.clear();
		mIAList.clear();
		}

	private void unreg(Iterator iter)
		{
		while(iter.hasNext())
			{
			// The cast holds because only PClientComponent children are ever put in either list; a
			// failure on one child is printed and the loop goes on with the next.
			PClientComponent comp = (PClientComponent) iter.next();
			try
				{
				if(comp instanceof PAppComponent)
					((PAppComponent)comp).unregister();
				}
			catch(Exception ex)
				{ex.printStackTrace();}
			}
		}

	public void setModelHandle(PModelHandle data) 
		throws RemoteException
		{
		try 
			{
			// allow for a veto
			fireVetoableChange("modelHandle",null, data);
			// Runs only when no listener vetoed; a veto skips the collection, the property event,
			// the refresh and the repaint. The "all" event built from mImpl's collected data goes
			// to viewDataChange, which is empty in this class.
			mImpl.setModelHandle(data);
			// allowed
			firePropertyChange("modelHandle",null, data);
			// make sure we are all in sync
			viewDataChange(new PViewDataChangeEvent(this, "all", mImpl.getCollectedData()));
			repaint();
			}
		catch(PropertyVetoException e)
			{
			//deny
			}
		}


	public PModelHandle getModelHandle()
		throws RemoteException
		{ return mImpl.getModelHandle(); }


	/**
	 * The panel is never light, so componentAdded always passes the model handle to a new child.
	 */
	public boolean isLight() throws RemoteException {return false;}
	public String getControllerClassName() throws RemoteException {return null;}

	/**
	 * A new empty Vector on each call; the panel offers no tools.
	 */
	public Vector getTools() {return new Vector();}


    private String 		mRes = null;
    public void setResourceName(String name)
        {
        mRes = name;
        }
    public String getResourceName()
        {return mRes;}


    public Remote getRemoteComponent()
        {
        // mImpl is null after unregister or when its construction failed.
        if ( mImpl == null ) {
            return null;
        }
        return mImpl.getController();
        }



	// data interfaces
	public void viewDataChange(PViewDataChangeEvent event)
		throws RemoteException
        {
        }


	// image panel methods
	public void setBackgroundImageSource( String loc )
		{
		// The old source is kept for the change event; the icon is set even when loading fails, in
		// which case getImage gives null.
		String old = mImageSrc;
		mImageSrc = loc;
		firePropertyChange("backgroundImageSource", old, mImageSrc);
		setBackgroundImageIcon(getImage(loc));
	}

	public String getBackgroundImageSource()
		{
		return mImageSrc;
	}

    public void setBackgroundImageMode( int drawMode )
    	{
    	// Read before the change so the event carries both old and new modes.
    	int old = super.getBackgroundImageMode();
		super.setBackgroundImageMode( drawMode );
		firePropertyChange("backgroundImageMode", old, drawMode);
	}


	// implement interface required by container listener
	public void componentAdded(ContainerEvent e)
		{
		Component c = e.getChild();

		// Other components are ignored and never reach the lists or the collection.
		if(c instanceof PClientComponent)
			{
			mIAList.add(c);
			try
				{
				mImpl.addChild((PClientComponent)c);
            // if we aren't in a layout we need to propagate now
                if(!isLight())
                    ((PClientComponent)c).setModelHandle(getModelHandle());

                // A panel with tracking on turns it on for the new child; with tracking off the
                // child keeps its own setting.
                if(isInputTracking() && c instanceof PComponentAttribute) {
                    ((PComponentAttribute)c).setInputTracking(isTracking);
                }

				}
			catch(RemoteException ex)
				{ex.printStackTrace();}
			}
		}

	public void componentRemoved(ContainerEvent e)
		{
		Component c = e.getChild();

		if(c instanceof PClientComponent)
			{
			// A failure to detach from the collection is ignored; the child still leaves mIAList
			// and goes to unregList so unregister reaches it.
			try{mImpl.removeChild((PClientComponent)c);}
			catch(RemoteException re){}
			mIAList.remove(c);
			unregList.add(c);
			}
		}

	// component collection methods - implemented so that programmers
	// can "boost" this panel to a group of component attributes
	// if you do not want a set to propagate to all children
	// call PComponentAttribute directly on a child

	//PComponent Attribute
	public void setRequired(boolean b)
		{
		// Reaches only current children in mIAList, not removed ones in unregList.
		Iterator iter = mIAList.iterator();

		while(iter.hasNext())
			{
			Object obj = iter.next();
			if(obj instanceof PComponentAttribute)
				((PComponentAttribute)obj).setRequired(b);
			}
		}
	public boolean isRequired()
		{
		// True as soon as one child is required; false when none is, including an empty panel.
		Iterator iter = mIAList.iterator();

		while(iter.hasNext())
			{
			PClientComponent comp = (PClientComponent)iter.next();
			if(comp instanceof PComponentAttribute)
				{
				PComponentAttribute ac = (PComponentAttribute)comp;
				if(ac.isRequired())
					return true;
				}
			}

		return false;
		}


	public void setError(boolean b)
		{
		Iterator iter = mIAList.iterator();

		while(iter.hasNext())
			{
			Object obj = iter.next();
			if(obj instanceof PComponentAttribute)
				((PComponentAttribute)obj).setError(b);
			}
		}

	public boolean isError()
		{
		Iterator iter = mIAList.iterator();

		while(iter.hasNext())
			{
			PClientComponent comp = (PClientComponent)iter.next();
			if(comp instanceof PComponentAttribute)
				{
				PComponentAttribute ac = (PComponentAttribute)comp;
				if(ac.isError())
					return true;
				}
			}

		return false;
		}


	// if any are dirty then we are dirty
	public boolean isDirty()
		{
		Iterator iter = mIAList.iterator();

		while(iter.hasNext())
			{
			PClientComponent comp = (PClientComponent)iter.next();
			if(comp instanceof PComponentAttribute)
				{
				PComponentAttribute ac = (PComponentAttribute)comp;
				if(ac.isDirty())
					return true;
				}
			}

		return false;
		}

	public void setDefault()
		{
		Iterator iter = mIAList.iterator();

		while(iter.hasNext())
			{
			Object obj = iter.next();
			if(obj instanceof PComponentAttribute)
				((PComponentAttribute)obj).setDefault();
			}
		}

	// if any are set to currency then we must all be currency
	public boolean isCurrencyDisplay()
		{
		// One child in currency display is enough for the panel to report it;
		// togglePrimaryToSecondary and revertToPrimary depend on this.
		Iterator iter = mIAList.iterator();

		while(iter.hasNext())
			{
			PClientComponent comp = (PClientComponent)iter.next();
			if(comp instanceof PComponentAttribute)
				{
				PComponentAttribute ac = (PComponentAttribute)comp;
				if(ac.isCurrencyDisplay())
					return true;
				}
			}

		return false;
		}

	public void setCurrencyDisplay(boolean b)
		{
		Iterator iter = mIAList.iterator();

		while(iter.hasNext())
			{
			Object obj = iter.next();
			if(obj instanceof PComponentAttribute)
				((PComponentAttribute)obj).setCurrencyDisplay(b);
			}
		}

	public Object togglePrimaryToSecondary(int pri, int sec) throws RemoteException
	{
		// Nothing happens unless some child shows currency; either way the result is null, not a
		// converted value as a single currency field returns.
		if(isCurrencyDisplay())
		{
			mImpl.togglePrimaryToSecondary(pri, sec);
		}
		return null;
	}
	public void revertToPrimary(int primary) throws RemoteException
	{
		if(isCurrencyDisplay())
		{
			mImpl.revertToPrimary(primary);
		}
	}

	// as long as all are false we are clean
	// if any are dirty then we are dirty
	public boolean isClean()
		{
		// Clean means no child is dirty or in error; an empty panel is clean.
		Iterator iter = mIAList.iterator();

		while(iter.hasNext())
			{
			PClientComponent comp = (PClientComponent)iter.next();
			if(comp instanceof PComponentAttribute)
				{
				PComponentAttribute ac = (PComponentAttribute)comp;
				if(ac.isDirty() || ac.isError())
					return false;
				}
			}

		return true;
		}

	public void setClean()
		{
		Iterator iter = mIAList.iterator();

		while(iter.hasNext())
			{
			Object obj = iter.next();
			if(obj instanceof PComponentAttribute)
				((PComponentAttribute)obj).setClean();
			}
		}

	protected boolean isTracking;
	public void setInputTracking(boolean b)
		{
		// The flag lives on the panel, so isInputTracking reports it without asking children, and
		// componentAdded hands it to children added later.
		isTracking = b;
		Iterator iter = mIAList.iterator();

		while(iter.hasNext())
			{
			Object obj = iter.next();
			if(obj instanceof PComponentAttribute)
				((PComponentAttribute)obj).setInputTracking(isTracking);
			}
		}

	public boolean isInputTracking()
		{
		return isTracking;
		}


	public void clear()
		{
		Iterator iter = mIAList.iterator();

		while(iter.hasNext())
			{
			Object obj = iter.next();
			if(obj instanceof PComponentAttribute)
				((PComponentAttribute)obj).clear();
			}
		}

	public void resetToDefault()
		{
		Iterator iter = mIAList.iterator();

		while(iter.hasNext())
			{
			Object obj = iter.next();
			if(obj instanceof PComponentAttribute)
				((PComponentAttribute)obj).resetToDefault();
			}
		}

	public void collectData(PCollectDataEvent event)
		{
		// Collection is left entirely to mImpl; the panel adds no data of its own.
		mImpl.collectData(event);
		}


	protected Object processError(PModelHandle err)
		{
		return null;
		}

    public boolean containsError(Object obj)
        {       
        return false;
        }

	// interface implementation of PClientComponent and
	// PComponentAttribute goes here
	protected transient LinkedList mIAList = new LinkedList();
	// since this GUI can be changed a lot we track objects
	// that are removed - since they may contain errors we still
	// need to worry about them.
	protected transient LinkedList unregList = new LinkedList();

	/**
	 * Transient like both lists, so none of them is serialized with the panel.
	 */
	protected transient PIAComponentCollection mImpl;


	public static ResourceBundle getBundle(String name)
		{
		// At design time the bundle is looked up by name; at run time the name is ignored and the
		// client services' resources are returned.
		if(Beans.isDesignTime())
			return ResourceBundle.getBundle(name);
		else
			return PClientContext.getServices().getResources();
		}

	// background image code
    private ImageIcon getImage(String name)
        {
        try {
			// The location must be a full URL; a malformed one or any other exception makes the
			// method return null.
			URL url = new URL(name);
			ImageIcon img = new ImageIcon(url);
			int status = 0;
			// ImageIcon waits for the load in its constructor, so the status is final on the first
			// pass; an image still loading then (an interrupted wait) never changes it.
			do {
				status = img.getImageLoadStatus();
				if(status == MediaTracker.ABORTED)
					return null;
				if(status == MediaTracker.ERRORED)
					return null;
				if(status == MediaTracker.LOADING)
					return null;
				} while(status != MediaTracker.COMPLETE );
	        return img;
	        }
        catch(Exception ex)
			{
			if(!Beans.isDesignTime())
	            ex.printStackTrace();
	        return null;
	        }
        }

    /**
     * Holds the string as last set, even if its image failed to load.
     */
    private String mImageSrc = null;
	// end background of image code



	}

/*
 * A Swing image panel that contains client components, keeps its own list of the ones that are
 * PClientComponents, and forwards model handles, attribute settings and data collection to them.
 * That list, mIAList, is kept in step with the real children by the panel's own container add and
 * remove events, and it is rebuilt from the children after deserialization. The same events send
 * "add", "add2", "remove" or "remove2" data actions through the PComponentImpl delegate, the
 * command strings PIAPanelController.actionPerformed handles. On an "updateLight" view change,
 * values in a collecting model handle are handed to the light children. The background image can
 * also be set from a URL string.
 */
package com.portal.bas.comp;

import com.portal.bas.PAppComponent;
import com.portal.bas.PClientComponent;
import com.portal.bas.PClientContext;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PCollectDataListener;
import com.portal.bas.PCollectingModelHandle;
import com.portal.bas.PComponentAttribute;
import com.portal.bas.PComponentImpl;
import com.portal.bas.PFieldBean;
import com.portal.bas.PFieldComponent;
import com.portal.bas.PLightComponent;
import com.portal.bas.PModelHandle;
import com.portal.bas.PRemoteComponent;
import com.portal.bas.PViewComponent;
import com.portal.bas.PViewDataChangeEvent;
import com.portal.pfc.ui.ImagePanel;

import java.awt.Component;
import java.awt.MediaTracker;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.Beans;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * The panel is both the container and, through mImpl, the registered client-side component, so
 * each interface method here either delegates to mImpl or loops over mIAList.
 */
public class PIAPanel extends  ImagePanel 
    implements PViewComponent, PComponentAttribute, 
    PCollectDataListener, ContainerListener, Serializable
{

    ///////
    // construction
    ///////
    public PIAPanel()
    {
        // Starts with no image and draw mode 0.
        this(null, 0);
    }

    public PIAPanel(ImageIcon img, int mode) 
    {
        super(img,mode);
        try {
            // A RemoteException from creating or registering the delegate is swallowed; if the
            // constructor itself throws, mImpl stays null.
            mImpl= new PComponentImpl(this);
            mImpl.register();
        } catch (RemoteException e) {
            // not here
        }
        // Registering as its own container listener is what fills mIAList; children added before
        // this line would not be tracked.
        addContainerListener(this);
    }

    ///////
    // base class methods
    ///////

    public void unregister() throws RemoteException
    {
        mImpl.unregister();
    }
    public void setModelHandle(PModelHandle data) throws RemoteException
    {
        // The panel's handle is stored first so that children added later get it in
        // componentAdded.
        mImpl.setModelHandle(data);
	Iterator iter= mIAList.iterator();
	while (iter.hasNext()) {
	    PClientComponent comp=(PClientComponent) iter.next();
	    // Only heavy children get the handle directly; light children get their data through the
	    // "updateLight" event in viewDataChange.
	    if (!comp.isLight()) {
		comp.setModelHandle(data);
	    }
	}
    }
    public PModelHandle getModelHandle() throws RemoteException
    {
        return mImpl.getModelHandle();
    }
    /**
     * Always false, so a PIAPanel nested in another one is treated as heavy and receives
     * setModelHandle from its parent's loop.
     */
    public boolean isLight() throws RemoteException {return false;}
    public String getControllerClassName() 
        throws RemoteException { return mImpl.getControllerClassName(); }
    public  Vector getTools() { return mImpl.getTools(); }

    public void setResourceName( String name) 
        { mImpl.setResourceName(name); }
    public  String getResourceName() { return mImpl.getResourceName(); }
    
    public void firePropertyChange( String n, Object o1, Object o2)
    {
        super.firePropertyChange(n,o1,o2);
    }
    public void fireVetoableChange( String n, Object o1, Object o2)
         throws PropertyVetoException
    {
        super.fireVetoableChange(n,o1,o2);
    }
    public PRemoteComponent getRemoteComponent() { return mImpl; }

    public Object togglePrimaryToSecondary(
        int primaryId, int secondaryId) throws RemoteException 
    {
        // No primary/secondary switching; always returns null.
        return null;
    }
    public void revertToPrimary(int primaryId) throws RemoteException {}
    ///////////
    // PViewComponent
    ///////////
    public void viewDataChange( PViewDataChangeEvent event)
        throws RemoteException
    {
        try {
 // Any data name other than "updateLight" is ignored.
 if (event.getDataName().equals("updateLight")) {
    PCollectingModelHandle mh=(PCollectingModelHandle)event.getData();
	    // send modelhandle to light components
	    Iterator iter=mIAList.iterator();
	    while (iter.hasNext()) {
		PClientComponent comp= (PClientComponent)iter.next();
		if (comp.isLight()) {
		    // By default a light child gets the original "updateLight" event; only a matching
		    // field component gets a replacement event.
		    PViewDataChangeEvent lightEvent=event;
		    if (comp instanceof PFieldComponent) {
			// The display description takes precedence; the model description is used only when it
			// is null or empty.
			String desc= ((PFieldComponent)comp).getDisplayFieldDescription();
			if (desc==null || desc.length()==0) {
			    desc= ((PFieldComponent)comp).getModelFieldDescription();
			}
			// When the handle has the field, the child gets a new "field" event whose source is
			// this panel and whose data is that field's value; otherwise it gets the original
			// event.
			if (mh.hasField(desc)) {
			    Object o= mh.getValue(desc);
			    lightEvent=new PViewDataChangeEvent(this, "field", o);
			}
		    } else if (comp instanceof PLightComponent) {
			// An empty or null descriptor falls back to the model field description, but only for
			// a PFieldBean.
			String desc= ((PLightComponent)comp).getDataDescriptor();
			if (desc==null || desc.length()==0) {
			    // try for PFieldBean
			    if (comp instanceof PFieldBean) {
				desc= ((PFieldBean)comp).getModelFieldDescription();
			    }
			}
			// A PLightComponent gets the value pushed through setLightData, and lightEvent stays
			// the original event, so it is also told about the update below.
			if (mh.hasField(desc)) {
			    Object o=mh.getValue(desc);
			    ((PLightComponent)comp).setLightData(o);
			}
		    }
		    // Every light child receives an event, whether or not a field matched.
		    comp.viewDataChange( lightEvent);
		}
	    }
	}
	
	} catch (Exception e) {
	    // An exception from any child stops the loop, so the remaining children are not updated,
	    // and a display error message is shown.
	    e.printStackTrace();
	    PClientContext.getServices().errorMsg( this,"error.display", true);
        }
        
    }
    
    /**
     *  Set the image source.
     *
     *@param  loc  The new backgroundImageSource value
     */
    public void setBackgroundImageSource(String loc)
    {
        // The old value is kept so listeners see the change from the previous source.
        String old = mImageSrc;
        mImageSrc = loc;

        // The property event fires before loading, so it is sent even when the image cannot be
        // loaded.
        firePropertyChange("backgroundImageSource", old, mImageSrc);
        //load image
	setBackgroundImageIcon(getImage(loc));
    }
    /**
     *  Get the image source.
     *
     *@return    The background image source.
     */

    public String getBackgroundImageSource()
    {
	return mImageSrc;
    }

    /**
     *  Set the image draw mode.
     *
     *@param  drawMode  The new backgroundImageMode value
     */
    public void setBackgroundImageMode(int drawMode)
    {
	// The old mode is read from the superclass before it changes, giving listeners a real before
	// and after value.
	int old = super.getBackgroundImageMode();
	super.setBackgroundImageMode(drawMode);
	firePropertyChange("backgroundImageMode", old, drawMode);
    }

    ////////
    // listeners
    ///////
    public void componentAdded( ContainerEvent e)
    {
        // Children that are not PClientComponents are laid out normally but are never added to
        // mIAList.
        Component c= e.getChild();
        if (c instanceof PClientComponent) {
            // The child joins the list before any remote call, so a RemoteException below does not
            // keep it out of broadcasts.
            mIAList.add(c);
            try {
                if (c instanceof PViewComponent) {
                    // View components are announced as "add" with their remote component, and app
                    // components as "add2"; the controller looks up the child's controller from
                    // that data.
                    mImpl.sendDataActionEvent( "add", ((PViewComponent)c).getRemoteComponent());
                } else if (c instanceof PAppComponent) {
                    mImpl.sendDataActionEvent( "add2", ((PAppComponent)c).getRemoteComponent());
		}
            } catch (RemoteException re) {
                re.printStackTrace();
            }
	    // A failure here is only logged; the child is still in mIAList without a model handle.
	    try {
		((PClientComponent)c).setModelHandle( getModelHandle());
		// Tracking is pushed only when it is on, so a child added while tracking is off keeps its
		// own setting.
		if (isInputTracking() && c instanceof PComponentAttribute) {
		    ((PComponentAttribute)c).setInputTracking(isTracking);
		}
	    } catch (RemoteException ex) {
		ex.printStackTrace();
	    }
	    
        }
        
    }
    public void componentRemoved( ContainerEvent e)
    {
        Component c= e.getChild();
        if (c instanceof PClientComponent) {
            try {
                // mImpl is checked because it can be null if creating the delegate failed.
                if (c instanceof PViewComponent && mImpl != null) {
                    mImpl.sendDataActionEvent( "remove", ((PViewComponent)c).getRemoteComponent());
                } else if (c instanceof PAppComponent && mImpl != null) {
                    mImpl.sendDataActionEvent( "remove2", ((PAppComponent)c).getRemoteComponent());
		}
                
            } catch ( RemoteException re) {
                re.printStackTrace();
            }
            // The child leaves the list after the remote notice, whether or not that notice
            // failed.
            mIAList.remove(c);
        }
    }




///////////////////////////////////////
// PComponentAttribute interface
///////////////////////////////////////


    public void setRequired( boolean b)
    {
        // Setters broadcast to every child that is a PComponentAttribute; other children are
        // skipped.
        Iterator iter = mIAList.iterator();
        while( iter.hasNext() ) {
	    Object obj=iter.next();
	    if (obj instanceof PComponentAttribute)
		((PComponentAttribute)obj).setRequired(b);
        }
    }
    public boolean isRequired()
    {
        Iterator iter = mIAList.iterator();
        while( iter.hasNext() ) {
            // The cast holds because componentAdded and readObject add only PClientComponents to
            // mIAList.
            PClientComponent c = (PClientComponent) iter.next();
            if (c instanceof PComponentAttribute) {
                PComponentAttribute ac=(PComponentAttribute) c;
                // True as soon as any child reports true; an empty list gives false.
                if (ac.isRequired()) return true;
            }
        }
        return false;
    }
    public void setError( boolean b)
    {
        Iterator iter = mIAList.iterator();
        while( iter.hasNext() ) {
	    Object obj=iter.next();
	    if (obj instanceof PComponentAttribute)
		((PComponentAttribute)obj).setError(b);
        }
    }
    public boolean isError()
    {
        Iterator iter = mIAList.iterator();
        while( iter.hasNext() ) {
            PClientComponent c = (PClientComponent) iter.next();
            if (c instanceof PComponentAttribute) {
                PComponentAttribute ac=(PComponentAttribute) c;
                if (ac.isError()) return true;
            }
        }
        return false;
    }
    public boolean isDirty()
    {
        Iterator iter = mIAList.iterator();
        while( iter.hasNext() ) {
            PClientComponent c = (PClientComponent) iter.next();
            if (c instanceof PComponentAttribute) {
                PComponentAttribute ac=(PComponentAttribute) c;
                if (ac.isDirty()) return true;
            }
        }
        return false;
    }
    public void setDefault()
    {
        Iterator iter = mIAList.iterator();
        while( iter.hasNext() ) {
	    Object obj=iter.next();
	    if (obj instanceof PComponentAttribute)
		((PComponentAttribute)obj).setDefault();
        }
    }
    /**
     * Clean means no child is dirty and none is in error, so an empty panel is clean.
     */
    public boolean isClean()
    {
        Iterator iter = mIAList.iterator();
        while( iter.hasNext() ) {
            PClientComponent c = (PClientComponent) iter.next();
            if (c instanceof PComponentAttribute) {
                PComponentAttribute ac=(PComponentAttribute) c;
                if (ac.isDirty() || ac.isError()) return false;
            }
        }
        return true;
    }
    public void setClean()
    {
        Iterator iter = mIAList.iterator();
        while( iter.hasNext() ) {
	    Object obj=iter.next();
	    if (obj instanceof PComponentAttribute)
		((PComponentAttribute)obj).setClean();
        }
    }
    public void setInputTracking( boolean b)
    {
        // The flag is stored before the broadcast so children added later inherit it in
        // componentAdded.
        isTracking=b;
        Iterator iter = mIAList.iterator();
        while( iter.hasNext() ) {
	    Object obj=iter.next();
	    if (obj instanceof PComponentAttribute)
		((PComponentAttribute)obj).setInputTracking(isTracking);
        }
    }
    public boolean isInputTracking() {
        return isTracking;
    }
    public void clear()
    {
        Iterator iter = mIAList.iterator();
        while( iter.hasNext() ) {
	    Object obj=iter.next();
	    if (obj instanceof PComponentAttribute)
		((PComponentAttribute)obj).clear();
        }
    }
    public void resetToDefault() {
        Iterator iter = mIAList.iterator();
        while( iter.hasNext() ) {
	    Object obj=iter.next();
	    if (obj instanceof PComponentAttribute)
		((PComponentAttribute)obj).resetToDefault();
        }
    }
    /**
     * True if any child shows currency; false when there are no attribute children.
     */
    public boolean isCurrencyDisplay() {
        Iterator iter = mIAList.iterator();
        while( iter.hasNext() ) {
            PClientComponent c = (PClientComponent) iter.next();
            if (c instanceof PComponentAttribute) {
                PComponentAttribute ac=(PComponentAttribute) c;
                if (ac.isCurrencyDisplay()) return true;
            }
        }
        return false;
    }
    public void setCurrencyDisplay(boolean b)
    {
        Iterator iter = mIAList.iterator();
        while( iter.hasNext() ) {
	    Object obj=iter.next();
	    if (obj instanceof PComponentAttribute)
		((PComponentAttribute)obj).setCurrencyDisplay(b);
        }
    }
///////////////////////////////////////
// PCollectDataListener interface
///////////////////////////////////////

    public void collectData( PCollectDataEvent event) {
        // Collection needs the panel enabled, and also visible unless
        // collectDataFromInvisiblePanels is set; a disabled panel collects nothing.
        if ((collectDataFromInvisiblePanels && isEnabled()) || 
            (isVisible() && isEnabled())) {
            Iterator iter= mIAList.iterator();
            while (iter.hasNext()) {
                PClientComponent iac=( PClientComponent)iter.next();
                if ( iac instanceof PCollectDataListener) {
                    ((PCollectDataListener)iac).collectData(event);
                    // Stops at the first listener child after which the event holds an invalid
                    // component, so later children are not collected.
                    if (event.getInvalidComponent() != null) return;
                }
            }
        }
    }

///////////////
// end interfaces
///////////////

    public boolean containsError( Object obj) { return false; }

    /**
     * At design time the named bundle is loaded directly; at run time the name is ignored and the
     * client services' shared resources are returned.
     */
    public static ResourceBundle getBundle( String name)
    {
        if (Beans.isDesignTime()) {
            return ResourceBundle.getBundle( name);
        } else {
            return PClientContext.getServices().getResources();
        }
    }
    protected Object processError( PModelHandle err)
    {
        // No error processing here; always returns null.
        return null;
    }
        
    ////////////////////////////////
    /// members
    ///////////////////////////////

    protected transient LinkedList mIAList;
    {
        // The instance initializer runs before the constructor body, so the list exists before the
        // container listener is registered.
        mIAList= new LinkedList();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // Superclass state, including the child components, is restored before this method runs,
        // so getComponents below sees them.
        in.defaultReadObject();
        // The transient list and delegate do not survive serialization and are rebuilt here.
        mIAList= new LinkedList();
        try {
            mImpl= new PComponentImpl(this);
            mImpl.register();
        } catch (RemoteException e) {
            // not here
        }
        Component[] children= getComponents();
        for (int i= 0; i < children.length; i++) {
            // The list is rebuilt from direct children only, without sending add data actions or
            // setting model handles.
            if (children[i] instanceof PClientComponent) mIAList.add(children[i]);
        }
    }

    protected transient PComponentImpl mImpl;
    /**
     * Remembered so that children added later receive the same tracking state.
     */
    protected boolean isTracking;

    ////////////////////////////
    // image display stuff
    ///////////////////////////

    protected boolean collectDataFromInvisiblePanels = false;

    private ImageIcon getImage(String name) {
	try {
	    // The source must be a full URL; a malformed string throws and the method returns null.
	    URL url =new URL(name);
	    ImageIcon img =new ImageIcon(url);
	    // do not continue if the image only partially or not at all loaded
	    int status=0;
	    // ImageIcon has waited for the load, so the status is final; only a complete image is
	    // returned.
	    while (true) {
		// Every status other than COMPLETE returns null, so the loop ends on its first pass for
		// these four statuses.
		status=img.getImageLoadStatus();
		if (status == MediaTracker.COMPLETE) break;
		if (status == MediaTracker.ABORTED) return null;
		if (status == MediaTracker.ERRORED) return null;
		if (status == MediaTracker.LOADING) return null;
	    }
	    return img;
	} catch (Exception ex) {
	    // At design time load failures are silent, and at run time they are only printed; both
	    // return null.
	    if (!Beans.isDesignTime())
		ex.printStackTrace();
	}
	return null;
    }

    private String mImageSrc = null;
}

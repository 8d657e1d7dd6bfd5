/*
 * A server-side controller for a panel of child components that keeps the controllers of those
 * children and pushes model updates to them. actionPerformed fills and empties mChildren from the
 * view's "add", "add2", "remove" and "remove2" data actions. update fetches the whole model
 * object, wraps it in a collect-only PCollectingModelHandle, updates the light child controllers,
 * and then fires an "updateLight" data change that the panel's viewDataChange spreads to its light
 * components. A "modelHandle" property change replaces the model; getRemoteListenerHandle
 * registers this controller for that property.
 */
package com.portal.bas.comp;

import com.portal.bas.PCollectingModelHandle;
import com.portal.bas.PComponent;
import com.portal.bas.PComponentControllerImpl;
import com.portal.bas.PControllerBean;
import com.portal.bas.PControllerImpl;
import com.portal.bas.PIADataActionEvent;
import com.portal.bas.PInfranetConnectionImpl;
import com.portal.bas.PModelHandle;
import com.portal.bas.PRemoteComponent;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.LinkedList;

public class PIAPanelController extends PComponentControllerImpl
    implements PropertyChangeListener
{
    public PIAPanelController() throws RemoteException {}

    /**
     * update the viewComponent with the results of a query
     * @param reason what reason was this called for
     * @param incoming the incoming data
     * @exception RemoteException remote exception
     */
    public void update( int reason, Object incoming)
        throws RemoteException
    {
	try {
	    PInfranetConnectionImpl conn= getConnection();
	    PModelHandle mh= (PModelHandle)getModel();
	    // With no model there is nothing to update and no event is fired.
	    if (mh==null) return;

	    // get the whole object so that it can extract fields.
	    // (required for beans)
	    conn.getWholeObject( mh);
	    // Wrapping in collect-only mode records the fields the children read; the log below prints
	    // that entry set.
	    mh=new PCollectingModelHandle(mh);
	    ((PCollectingModelHandle)mh).setCollectOnly(true);
	    
	    // add the same behavior here as standard for model updates
	    if (reason!=1) {
		// update the light components for fields.
		Iterator iter=mChildren.iterator();
		// When reason is 1 this loop is skipped, but the "updateLight" event below still fires.
		while (iter.hasNext()) {
		    // mChildren holds the controllers looked up in actionPerformed.
		    PControllerImpl c=(PControllerImpl)iter.next();
		    if (c.isLight()) {
			c.update(reason, mh);
		    }
		}
	    }
	    // send a notification for this modelhandle with 
	    // a new type
	    fireDataChangeEvent("updateLight", mh);
	    // The collected entries are logged only at log level 8.
	    if (DefaultLog.doLog(8)) {
		DefaultLog.log( this,8, 
			"Collected data=\n"+((PCollectingModelHandle)mh).getEntrySet());
	    }
	    
	} catch (EBufException ebuf) {
	    // EBufException from the fetch is wrapped so callers see only RemoteException.
	    throw new RemoteException( "Unable to update from model", ebuf);
	}
    }
    
    
    /**
     * Direct method invocation
     * @param event the event to be processed
     * @return always null
     * @exception RemoteException remote exception
     */
    public Object actionPerformed( ActionEvent event)
        throws RemoteException
    {    
        // Other event types are ignored; the method returns null in every case.
        if (event instanceof  PIADataActionEvent) 
        {
            // data actions from the viewComponent
            Object o=((PIADataActionEvent)event).getData();
            PInfranetConnectionImpl conn=getConnection();
            if (event.getActionCommand().equals("add")) {
                PRemoteComponent c = (PRemoteComponent) o;
                if (o instanceof PComponent) {
                    // Only data that is a PComponent is added; "add2" instead needs a
                    // PControllerBean.
                    mChildren.add( conn.lookupController( c));
                }
            } else if (event.getActionCommand().equals("add2")) {
                if (o instanceof PControllerBean) {
                    PControllerBean c = (PControllerBean) o;
                    mChildren.add( conn.lookupController( c));
                }
            } else if (event.getActionCommand().equals("remove")) {
                PRemoteComponent c = (PRemoteComponent) o;
                if (o instanceof PComponent) {
                    // LinkedList.remove drops the first entry equal to the looked-up controller;
                    // an unknown one leaves the list unchanged.
                    mChildren.remove( conn.lookupController( c));
                }
            } else if (event.getActionCommand().equals("remove2")) {
                if (o instanceof PControllerBean) {
                    PControllerBean c = (PControllerBean) o;
                    mChildren.remove( conn.lookupController( c));
                }
            } else if (event.getActionCommand().equals("updateChild")) {
                PRemoteComponent c = (PRemoteComponent) o;
                if (o instanceof PComponent) {
                    PControllerImpl cc=conn.lookupController(c);
                    if (cc != null) {
                        // Updates one child with reason 0 and the current raw model, not the
                        // collecting handle used in update.
                        cc.update( 0, getModel());
                    }
                }
            }

        } 
        return null;
    }
    
    public Object getSelectionDataFor( String dataItem, int index)
        throws RemoteException
    {
        // No selection data is offered; every call throws.
        throw new RemoteException( "error.badparam");
    }

    public Object getRemoteListenerHandle( String type)
        throws RemoteException
    {
        // Only "modelHandleProperty" gets a listener handle; other types get null.
        if (type.equals( "modelHandleProperty")) {
            return getConnection().postEventListener( this, this);
        }
        return null;
    }
/////////////////////////
// property change
/////////////////////////
    public void propertyChange( PropertyChangeEvent evt)
    {
        // Other property names are ignored; a failure to set the model is logged at level 2 and
        // not rethrown.
        if (evt.getPropertyName().equals( "modelHandle")) {
            try {
                setModel( (PModelHandle)evt.getNewValue());
            } catch (RemoteException re) {
                DefaultLog.log( this, 2, "Unable to set new model handle: " + re);
            }
        }
    }
/////////////////////////////////
    
    private LinkedList mChildren=new LinkedList();
}

package com.portal.bas;

import java.beans.PropertyVetoException;

/**
 * A component on the client side.
 * Many methods on <code>PBusinessObject</code> are <i>locally</I> defined, but
 * are really remote calls. <code>PViewComponent</code> was created to handle
 * this problem. For
 * example, when a remote
 * {@link com.portal.bas.obj.AccountModel} is passed into the client,
 * a client context is associated with it. However, a specific user account that is
 * a direct child of the account model, such as the
 * {@link com.portal.bas.obj.AccountAlsModel}, does not have a client context
 * field associated with it.
 * <p> <code>PViewComponent</code> encapsulates <code>PRemoteComponent</code>
 * and lets you pass calls to the remote component using the
 * DistributedGroupModel name. The
 * {@link com.portal.bas.obj.ViewLoadBalanceModel} doesn't need to know the
 * account.
 *
 * <p>For example, <code>AccountAlsModelView</code> has the following
 * definition:
 * <pre>
 * AccountAlsView extends AccountAlsModel implements PViewComponent
 * </pre></p>
 * <p>When an instance of
 * <code>AccountAlsModelView</code> is created, the constructor sets the
 * <code>PRemoteComponent</code>
 * as it is returned to the client. Now we have a mechanism to pass calls
 * through to the remote object.
 */
public interface PViewComponent extends PClientComponent {

     /**
     * Fire a property change event.
     */
    public void firePropertyChange(String prop, Object oldVal, Object newVal) ;

     /**
     * Fire a vetoable change event.
     */
    public void fireVetoableChange(String prop, Object oldVal, Object newVal) throws PropertyVetoException ;

     /**
     * This method needs to be called when putting the component in
     * a list to send to a remote object, so that the remote object
     * can associate this view component with a remote object.
     */
    public PRemoteComponent getRemoteComponent() ;

}

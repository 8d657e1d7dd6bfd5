package com.portal.bas;

/**
 * PRemoteListenerProxy is used to handle remote event listeners.  These
 * event listeners will be the result of one machine calling
 * PViewComponent.addXXXListener() where the listener is actually
 * on another machine through RMI.
 *
 * For remote calls they are of the form:<br>
 * <PRE>
 *
 * AccountHHomeView lview = <get a view>;
 * AccountHHomeModel lmodel = lview.getViewModel();     // a remote call
 * lview.addUserListener(this);                         // a local call
 *
 * Fully remote listeners are of this form:<br>
 * AccountHHomeView lview = <get view>;
 * AccountHHomeModel lmodel = lview.getViewModel();     // a remote call
 * lview.addUserListener(l);                            // a remote call
 * </PRE>
 * To the programmer, use of local and remote compoents and listeners is
 * transparent, but there is a penalty to pay, when remoting firing
 * events.  When a fire method is invoked on a server machine, a notification
 * is sent to the client side for each listener that happens to
 * be on a remote machine.  So for remote listeners, you slow down the
 * performance of your model when you fire events.  This also shows up in the number of
 * threads required for this kind of call structure.
 */

public interface PRemoteListenerProxy {

        /**
         * Generate a handle which will be
         * used to make a callback to the remote
         * component.
         */
    public Object getRemoteListenerHandle(String name);

         /**
         * This method is called when the remote component is finished with
         * the listener
         * never to be used again.
         */
    public void releaseRemoteListener(Object listener);

}

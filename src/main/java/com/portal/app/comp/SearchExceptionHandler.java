package com.portal.app.comp;

import com.portal.bas.PClientContext;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Shows a search error on the Swing event thread. The exception message is resolved as a resource
 * key on the calling thread first.
 */
class SearchExceptionHandler implements Runnable {
    private Component mComp;
    private String mMsg;

    public SearchExceptionHandler( Component comp ){
        mComp = comp;
    }

    public void handleException( Exception e ){
        // The exception message is actually a string key and not a real error message.
        // Need to resolve the string before we can use it
        String msgKey = e.getMessage();
        // mMsg is overwritten on each call, so a second exception before run executes replaces the
        // first message.
        mMsg = PClientContext.getServices().getResources().getString( msgKey );

        SwingUtilities.invokeLater( this );
    }

    public void run(){
        PClientContext.getServices().errorMsg( mComp, mMsg, false);

    }
}

package com.portal.bas.comp;

import javax.swing.JDialog;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LoginHandler implements ChangeListener
{
    private JDialog dlg;

    /* Constructor */
    public LoginHandler(Object dialog) 
    {
        // dialog must be a JDialog, or the cast throws ClassCastException.
        dlg = (JDialog)dialog;
    }

    /* This method is called whenever the observed object is changed. */
    public void stateChanged(ChangeEvent e)
    {
        // Any state change hides the dialog without disposing it.
        dlg.setVisible(false); 
    }
}

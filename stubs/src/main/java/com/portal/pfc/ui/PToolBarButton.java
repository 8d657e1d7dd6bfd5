// Stand-in for the outside UI library's tool bar button (see README, "stubs"): a button made from
// an action, without focus painting.
package com.portal.pfc.ui;

import javax.swing.Action;
import javax.swing.JButton;

public class PToolBarButton extends JButton {
    public PToolBarButton(Action a) {
        super(a);
        setFocusPainted(false);
    }
}

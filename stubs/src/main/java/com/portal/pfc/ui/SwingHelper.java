// Stand-in for the outside UI library's Swing helpers (see README, "stubs").
package com.portal.pfc.ui;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.SwingUtilities;

public class SwingHelper {
    /** The frame that holds the component, or null. */
    public static Component getFrame(Component c) {
        return SwingUtilities.getAncestorOfClass(Frame.class, c);
    }
}

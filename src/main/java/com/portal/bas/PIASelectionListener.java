package com.portal.bas;

import java.util.EventListener;

/**
 * interface to listen for selection events.
 */
public interface PIASelectionListener extends EventListener {
    /**
     * Called synchronously on the firing thread. Through PIASelectionSupport, the most recently
     * added listener is called first.
     */
    public void selectionChanged(PIASelectionEvent e);
}

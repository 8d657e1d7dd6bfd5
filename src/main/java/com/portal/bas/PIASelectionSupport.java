/*
 * Keeps a list of selection listeners and notifies them; each fire builds one PIASelectionEvent
 * that is shared by every listener, called newest first.
 */
package com.portal.bas;

import javax.swing.event.EventListenerList;

public class PIASelectionSupport {

    private EventListenerList mList = new EventListenerList();

    public void addIASelectionListener(PIASelectionListener l) {
        mList.add(PIASelectionListener.class, l);
    }

    public void removeIASelectionListener(PIASelectionListener l) {
        mList.remove(PIASelectionListener.class, l);
    }

    public void fireSelectionChanged(Object src, PModelHandle val) {
       // A single handle is wrapped in a one-element array, so a null handle still fires with a
       // non-null array.
       PModelHandle[]v= { val };
       fireSelectionChanged(src,v);
    }

    public void fireSelectionChanged(Object src, PModelHandle[] vals) {
        // A null source or array notifies no one.
        if (src == null || vals == null)
            return;

        // Guaranteed to return a non-null array
        Object[] list = mList.getListenerList();
        PIASelectionEvent e = new PIASelectionEvent(src, vals);

        // Process the listeners from last to first,
        // notifying those that are interested in this event
        for (int i = list.length - 2; i >= 0; i -= 2) {
            // The list holds class and listener pairs, so even indexes hold the class and the next
            // index its listener.
            if (list[i] == PIASelectionListener.class)
                ((PIASelectionListener)list[i + 1]).selectionChanged(e);
        }
    }
}

package com.portal.bas;

import java.util.EventListener;

/**
 * Defines the methods that must be used by a context listener.  A context
 * listener is an object that is registered in a context, so the context knows
 * to notify that object of changes in the context.
 */
public interface PContextChangedListener extends EventListener
{

    /**
     * Indicates that a context's top-level panel is now
     * on top.
     * @param event the context event.
     */
    void toTop(PContextChangedEvent event);

    /**
     * Indicates that a context's top-level panel is no
     * longer on top.
     * @param event the context event.
     */
    void wasOnTop(PContextChangedEvent event);

    /**
     * Indicates that a context would like permission to exit.
     * @param event the context event.
     * @return true if it is OK to exit; false if not
     */
    boolean okToExit(PContextChangedEvent event);

    /**
     * Indicates that a contextual applet has started
     */
    void appletStart(PContextChangedEvent event);

    /**
     * Indicates that a contextual applet has stopped
     */
    void appletStop(PContextChangedEvent event);

    /**
     * Indicates that the top-level panel has changed size
     */
    void sizeChanged(PContextChangedEvent event);
}

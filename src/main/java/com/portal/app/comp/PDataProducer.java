package com.portal.app.comp;

import com.portal.bas.PModelHandle;

/**
 * If a component implements the <code>PDataProducer</code> interface,
 * it can provide runtime data to <code>PDataConsumer</code> components.
 *
 * <p>Lightweight components should not implement this interface.
 */
public interface PDataProducer
{
    /**
     * Gets modelhandle to be shared with other components.
     */
    void getShareableData(PModelHandle model);
}

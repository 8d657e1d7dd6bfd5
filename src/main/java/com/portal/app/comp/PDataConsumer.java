package com.portal.app.comp;

/**
 * If a component implements the <code>PDataConsumer</code> interface, 
 * it can consume runtime data sent by <code>PDataProducer</code>
 * components.
 *
 * <p>Lightweight components should not implement this interface.
 */
public interface PDataConsumer
{
    /**
     * Takes in runtime data shared by other components.
     */
    void shareInData();
}

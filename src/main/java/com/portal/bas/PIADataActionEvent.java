package com.portal.bas;

import java.awt.event.ActionEvent;
import java.io.Serializable;

/**
 * PIADataActionEvent.java
 * 
 *
 * Action command event which contains extra data.
 */
public class PIADataActionEvent extends ActionEvent implements Serializable {
    /**
     * extra data
     */
    private Object mData;
    
    /**
     * Constructor.
     *
     * @param src the source of the event.
     * @param action the command the button executes
     * @param data extra data for this event.
     */
    public PIADataActionEvent(Object src, String action, Object data) {
	super(src, ActionEvent.ACTION_PERFORMED, action);
	// The data object is stored by reference and returned as is by getData.
	mData = data;
    }
 
    /**
     * return the data in this event.
     */
    public Object getData() {
	return mData;
    }
}

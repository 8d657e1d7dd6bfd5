package com.portal.bas;

import java.awt.Component;
import java.util.Vector;

/**
 * This interface represents the context that an App Component exists in.
 * This is used for several things:
 * 
 * >Notify the higher level container about our state and what we can do
 * ->Changes in edit/view/newrec mode
 * ->Available actions
 * >Support overlaying our dialogs with net-browser (ala Windows)
 * >Request size changes from the main container
 * 
 */
public interface PAppContext
{
	//these are sizes to be passed to the changeSize method
	public static final int NORMALIZE = 0;
	/**
	 * These codes are requests only. The receiver decides from its own state what each one means
	 * and may ignore it, so a caller cannot assume the size changed.
	 */
	public static final int MAXIMIZE = 1;
	public static final int MINIMIZE = 2;
	/**
	 * changeSize takes a plain int, so any other value compiles. How it is handled is up to the
	 * receiving context.
	 */
	public static final int MORESPACE = 3;
	public static final int LESSSPACE = 4;
	/**
	 * Calling this method will make this component be viewed over top of the whole
	 * container. This is useful for dialogs. If null passed in the intial component 
	 * is replaced.
	 */ 
	public void setOverlay(Component cmp);
	/**
	 * Ask to change the view of a certain component to be larger or smaller.
	 * When the request is made the component can decide based on the context
	 * how to handle the message. For example, if a grid component is in "mini-mode",
	 * and this is called with MAXIMIZE, it can switch to normal mode. On the other hand,
	 * if there is a look up dialog component in place of the grid, the grid
	 * should ignore the call.
	 * 
	 * @param who - the object to receive the action
	 * @param changeTo - one of the size values above
	 */	
	public void changeSize(Component who, int changeTo);
	/**
	 * Get the main container and have it place this String in the status line
	 */
	public void setStatus(String status);
	/**
	 * Indicate actions that you need
	 */
	public void addActions(Vector actions);
	/**
	 * Indicate actions that you no longer need
	 */
	public void removeActions(Vector actions);
	/**
	 * Return the name of the app we are using
	 */
	public String getAppName();
	/**
	 * The caller can request that other actions on this
	 * app stop and go away - this is for dialogs, and sets
	 * up an 'lightbox' style modal mode of execution. The
	 * parameter is the caller, and can be null on pop
	 */
	public void focusOn(Component c);
	/**
	 * Add a listener for context changed events
	 */
	public void addContextChangedListener(PContextChangedListener listener);
	/**
	 * Remove a listener from context changed events
	 */
	public void removeContextChangedListener(PContextChangedListener listener);
	/**
	 * Fire a context changed event down to all listeners
	 */
	public boolean fireContextChangedEvent(PContextChangedEvent e);
} //interface PAppContext

package com.portal.bas;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * This is the base class for all toggle actions used in 
 * the BaseApp menus. One instance of a BaseToggleAction will be
 * created for each toggle Action, and then attached to all copies
 * of the relevant action. 
 * 
 */
public abstract class PBASToggleAction extends PBASAction {

	public PBASToggleAction(String tag) {
    super(tag);
  }
	
	public PBASToggleAction(PClientComponent comp, String tag) {
    super(comp, tag);
  }
	
	public PBASToggleAction(PClientComponent comp, String tag, String helpID) {
    super(comp, tag, helpID);
  }
	
	public void setState(boolean state)
	{
		boolean old = mState;
		mState = state;
		// PropertyChangeSupport drops events whose old and new values are equal, so listeners hear
		// only real changes.
		firePropertyChange("state", new Boolean(old), new Boolean(mState));
	}
	
	public boolean getState() { return mState; }

	public void actionPerformed(ActionEvent evt)
	{
		// This sets the state straight from the button and fires no event. The source must be an
		// AbstractButton.
		mState = ((AbstractButton)evt.getSource()).getModel().isSelected();
	}
		
	private boolean mState=false;
} //class PBASToggleAction

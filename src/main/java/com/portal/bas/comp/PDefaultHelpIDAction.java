package com.portal.bas.comp;

import com.portal.bas.PBASAction;
import com.portal.bas.PClientComponent;
import com.portal.bas.PClientContext;
import com.portal.bas.PClientServices;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.help.BadIDException;
import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;

public class PDefaultHelpIDAction extends PBASAction 
{
	private String mID;
	private Window mHelpUIOwner;
	
	/**
	 * Create an action for bringing the help UI to a topic.
	 * @param comp
	 * @param helpID
	 */
	public PDefaultHelpIDAction(PClientComponent comp, String helpID)
	{
		// The action tag is "helpid." plus the ID, so "intro" gives "helpid.intro". Labels are
		// therefore looked up per help ID.
		super(comp, "helpid." + helpID); // there be bundle tags that associate labels to helpIDs
		mID = helpID;
	}

	public PDefaultHelpIDAction(String helpID) {this(null, helpID); }
	
	public  PDefaultHelpIDAction(String helpID, Window helpUIOwner)
	{
		this(null, helpID);
		mHelpUIOwner = helpUIOwner;
	}
	
	/**
	 * Use when action is shared by multiple sources & need to launch
	 * different contexts based on source(s).  Removes need to get and
	 * create many actions each requiring individual binding.
	 */
	public void setHelpID(String helpID) { mID = helpID; }
	
	/**
	 * Implements the action to display a topic in the help UI.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		PClientServices svc = PClientContext.getServices();
		try
		{
			HelpBroker hb = svc.getHelpBroker();
			// The cast needs a DefaultHelpBroker, but it is made only when an owner window was
			// given.
			if (mHelpUIOwner != null)
				((DefaultHelpBroker) hb).setActivationWindow(mHelpUIOwner);
			hb.setDisplayed(true);
			// An ID the help set does not know raises BadIDException, which is reported as
			// "error.badhelpid".
			hb.setCurrentID(mID);
		}
		catch (BadIDException be)
		{
			svc.errorMsg(null, "error.badhelpid", true);
		}
	}
}

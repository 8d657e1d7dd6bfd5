package com.portal.bas.comp;

import com.portal.bas.PBASAction;
import com.portal.bas.PClientComponent;
import com.portal.bas.PClientContext;
import com.portal.bas.PClientServices;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.CSH;
import javax.help.HelpBroker;

/**
 * PDefaultHelpAction brings the help UI
 * to the topic associated with the source of the most recent event
 */
public class PDefaultHelpAction extends PBASAction 
{
	private ActionListener mDelegate;
	
	/**
	 * Create an action for bringing the help UI to a topic.
	 * @param comp
	 * @param broker
	 * @param tag
	 */
	public PDefaultHelpAction(PClientComponent comp, HelpBroker broker, String tag)
	{
		super(comp, tag);
		if (getPreferredMenu() == null)
			setPreferredMenu("help");
		// A null broker falls back to the shared broker from client services.
		if (broker == null)
		{
			// if required for help foundation, but not provided create
			PClientServices cs = PClientContext.getServices();
			broker = cs.getHelpBroker();
		}
		try 
		{
			// The delegate shows the help topic of whatever component is the source of the event
			// passed to actionPerformed.
			mDelegate = new CSH.DisplayHelpFromSource(broker);
		}
		catch (Exception e) 
		{	
			System.out.println("help problem");
		}
	}

	
	/**
	 * Create an action for bringing the help UI to a topic,
	 * uses the default help resources and data.
	 * @param comp
	 */
	public PDefaultHelpAction(PClientComponent comp)
	{
		// Defaults to the shared help broker and the "helpc" action tag. The no-argument
		// constructor also passes a null component.
		this(comp, PClientContext.getServices().getHelpBroker(), "helpc");
	}
	public PDefaultHelpAction() {this(null);}
	
	/* (non-Javadoc)
	 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) 
	{
		mDelegate.actionPerformed(e);
	}
	
}

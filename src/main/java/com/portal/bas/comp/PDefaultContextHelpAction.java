package com.portal.bas.comp;

import com.portal.bas.PBASAction;
import com.portal.bas.PClientComponent;
import com.portal.bas.PClientContext;
import com.portal.bas.PClientServices;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.help.CSH;
import javax.help.HelpBroker;

/**
 * PDefaultContextHelpAction - using context sensitive help system, brings the help UI
 * to the topic associated with the source of the most recent event
 */
public class PDefaultContextHelpAction extends PBASAction 
{
	public PDefaultContextHelpAction(PClientComponent comp)
	{
		super(comp, "contexthelp");
		if (getPreferredMenu() == null)
			setPreferredMenu("help");
	}
	public PDefaultContextHelpAction() {this(null);}
	
	/* (non-Javadoc)
	 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) 
	{
		PClientServices cs = PClientContext.getServices();
		HelpBroker hb = cs.getHelpBroker();
		// trackCSEvents waits for the user to pick something. A result that is not an AWT
		// Component ends the action with the help topic unchanged.
		java.lang.Object comp = CSH.trackCSEvents();
		if ((comp == null) || (!(comp instanceof Component)))
		{
			return;
		}
		String helpID = CSH.getHelpIDString((Component)comp);
		// A missing or empty help ID leaves the broker on its current topic.
		if (helpID != null && helpID.length() > 0)
			hb.setCurrentID(helpID);
	}
	
}

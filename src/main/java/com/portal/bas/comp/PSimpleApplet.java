package com.portal.bas.comp;

import com.portal.bas.PInfranetApplet;

/**
 * This is an example applet class that is based on the applet model.
 * It will display the approriate components used to display a login
 * prompt and then continue on to provide a base for an Inrfanet
 * based UI.
 *
 */
public class PSimpleApplet extends PInfranetApplet
{
	/**
	 * Called by the client when this object is created.
	 */
	public void init()
	{
		super.init();
		// The login prompt is shown only after the base applet is set up.
		displayDefaultLogin();
	}
} // end of class PSimpleApplet

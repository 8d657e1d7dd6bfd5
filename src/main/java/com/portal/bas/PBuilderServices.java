package com.portal.bas;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Provides access to services for Portal that can only work within a Builder.
 *
 * This class is used when the framework runs within a Design environment as a Java Bean.
 * It has no main pane and loads the server class locally.
 */
public class PBuilderServices extends PClientServices {

	/**
	 * Created by PClientContext at design time and whenever PApplicationServices cannot be
	 * instantiated.
	 */
	PBuilderServices() {
		super();
	}
	
	public Component getMainPane() {
		return null;
	}
	
	/**
	 * Loaded once. A missing resource leaves an empty Properties object, never null.
	 */
	public synchronized Properties getDefaultProperties() {
		if (mDefaults == null) {
			mDefaults = new Properties();
			try {
				InputStream is = ClassLoader.getSystemResourceAsStream("IADefaults.properties");
				if (is != null) {
					try {
						mDefaults.load(new BufferedInputStream(is));
					}
					finally {
						is.close();
					}
				}
			}
			catch (IOException e) {
				// ignore, default properties not found
			}
		}
		return mDefaults;
	}
	
	public synchronized PBAServer getServer() {

        PBAServer baserver = null;

		// try and access the server app
        try {
			// The server class is created in this process rather than looked up through RMI. Any
			// failure returns null and leaves mConnection unchanged.
			Class gclass = Class.forName("com.portal.bas.PBAServerImpl");
			baserver = (PBAServer)gclass.newInstance();
			mConnection = baserver.createDefaultConnection();
        }
		catch (Exception e) {
			;
		}

        return baserver;
	}
	
}

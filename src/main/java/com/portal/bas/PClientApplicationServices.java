package com.portal.bas;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.Naming;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.JFrame;

/**
 * Provides common Client for application services class.
 * <br>
 * It provides access to the RMI server connection, implementation classes,
 * and other centralized services for clients.
 *   
 */
public class PClientApplicationServices extends PClientServices {
	
	/* (non-Javadoc)
	 * Constructor
	 */
	public PClientApplicationServices() {
		super();
	}
	
	/* (non-Javadoc)
	 * Constructor using a main pane for Instant Applications.
	 */
	public PClientApplicationServices(JFrame mainFrame) {
		// this() runs the superclass setup before the frame is stored.
		this();
		mMainWin = mainFrame;
	}

	/* (non-Javadoc)
	 * @see com.portal.bas.PClientServices#getMainPane()
	 */
	public Component getMainPane() {
		
		// The frame is built once, and later calls return the same one.
		if (mMainWin == null) {
			
			// create frame of application
			String title = "Application";
			try {
				title = getResources().getString("app.title");
			}
			catch (MissingResourceException e) {
				// missing title
			}
			mMainWin = new JFrame(title);
			mMainWin.setSize(500, 500);
			// The listener below decides whether to close; a default close action would hide the
			// frame even when the context refuses.
			mMainWin.setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);

			// provide closing handler for local context when last window is closed and no server context
			mMainWin.addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent  e){

					PAppContext context = PClientContext.getContext();
					PContextChangedEvent evt = new PContextChangedEvent(mMainWin, 2);

					// Closing goes ahead only without a context or when the context accepts the
					// event. Otherwise the window stays open. System.exit ends the whole JVM.
					if (context == null || context.fireContextChangedEvent(evt)) {
						doLogout();
						mMainWin.setVisible(false);
						mMainWin.dispose();
						System.exit(0);
					}

				}
				// END: windowClosing()
			});
			
		}
		
		return mMainWin;
	}
    
	/* (non-Javadoc)
	 * Exposes default properties used or filtered by the application.
	 */
 	public synchronized Properties getDefaultProperties() {
		
		// Read from the file on the first call and cached afterwards.
		if (mDefaults == null) {
			mDefaults = loadDefaultProperties();
		}		
		return mDefaults;
	}
	
	/* (non-Javadoc)
	 * Gets an RMI server object to connect to.
	 */
	public synchronized PBAServer getServer() {
		
        PBAServer baserver = null;

		// try and access the server app
        try {
        	// get default host and port
        	Properties p = getDefaultProperties(); 
        	String port = p.getProperty("port");
        	String host = p.getProperty("host"); 
            // If the cached defaults lack either key, the file is read again directly.
            if (port == null || host == null) {
            	p = loadDefaultProperties(); 
            	port = p.getProperty("port");
            	host = p.getProperty("host"); 
            }

            // Example: host=srv and port=1099 give "//srv:1099/BAServerImpl". An empty port gives
            // "//srv/BAServerImpl".
            String name = "//"+host;
            if (port != null && port.length() > 0) {
                name += ":"+port;
            }
            name += "/BAServerImpl";
        	
            baserver = (PBAServer)Naming.lookup(name);
			if(baserver != null) {
				baserver.logRemote("Remote Applecation", "Connected");
			}
			
		} 
        catch (Exception e1) {

        	// try and access the server class
            try {
    			// Any failure of the remote lookup, including the logRemote call, falls back to an
    			// in-process server. If that fails too, an error is shown and null is returned.
    			Class gclass = Class.forName("com.portal.bas.PBAServerImpl");
    			baserver = (PBAServer)gclass.newInstance();
    			mConnection = baserver.createDefaultConnection();
            }
    		catch (Exception e2) {
    			errorMsg(null, "error.server.notfound", true);
    		}
		}

        return baserver;
	}
	
	////////////////////////////////////////////////////////////
	//                      INTERNALS                         //
	////////////////////////////////////////////////////////////

    private Properties loadDefaultProperties() {
    	
		// A missing resource yields an empty Properties object.
		Properties p = new Properties();
		InputStream is = null;
		
		try {
			is = ClassLoader.getSystemResourceAsStream("IADefaults.properties");
			if (is != null)
				p.load(new BufferedInputStream(is));
		}
		catch (IOException e) {
			; // ignore, default properties not found
		}
		finally {
			if (is != null) {
				try {
					is.close();
				}
				catch (IOException e) {
					; // ignore
				}
			}
		}
		
		return p;
    }

	private JFrame mMainWin;

}

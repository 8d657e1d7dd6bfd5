package com.portal.bas;

import com.jgoodies.looks.plastic.PlasticTheme;

import java.applet.Applet;
import java.awt.Color;
import java.beans.Beans;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import oracle.bali.ewt.olaf2.OracleLookAndFeel;

/**
 * Static access to well known services in client applications.
 * 
 * It uses internal logic to determine when you are using an applet or application.
 * Since JavaBeans are permitted to access these methods they provide a default
 * implementation of the services class.
 *
 */
public class PClientContext {

	// the default look and feel
    private final static String DEFAULT_LNF = "javax.swing.plaf.metal.MetalLookAndFeel";

    /**
     * Get the current context for the client which defines the current workspace.
     *
     * @return the current context or null if none set
     * @see PAppContext
     */
	public synchronized static PAppContext getContext() {
        return mApp;
    }

	/**
     * Set the current context for the client, describing the workspace and application.
  	 * This context is registered with the server as well.
     */
    public synchronized static void setContext(PAppContext main) {
	
        // mApp is set before registration, so it stays set even when registration fails. A null
        // argument throws NullPointerException on the next line.
        mApp = main;
		String appName = mApp.getAppName();

        try {
            // May create the services object, and with it the look and feel, on first use.
            getServices().registerApp(appName, Locale.getDefault(), null);
        }
        catch (PInfranetException ie) {
            if (mServ != null) {
                mServ.errorMsg(null, ie.getMessage(), false);
            }
            else {
                ie.printStackTrace();
            }
        }
        catch (RemoteException re) {
            if (mServ != null) {
                mServ.errorMsg(null, "error.internal", true);
            }
            else {
                re.printStackTrace();
            }
        }

    }
    
	/////////////
	// PClientServices Constructor
	///////////
    
    /**
    * Get Services used by applet or application.
    *
    * @return PClientServices the services implementation cored developer
    * @see PClientServices
    */
  	public synchronized static PClientServices getServices() {
    	// Created once. At design time builder services are used. Otherwise PApplicationServices
    	// is loaded through this class's loader, and any failure falls back to builder services.
    	if (mServ == null) {
        	if (Beans.isDesignTime()) {
            	mServ = new PBuilderServices();
        	}
        	else {
        		try {
        			ClassLoader cl = PBuilderServices.class.getClassLoader();
            		mServ = (PClientServices)Beans.instantiate(cl, "com.portal.bas.PApplicationServices");
        		}
        		catch (Exception e) {
       				mServ = new PBuilderServices();
        		}
        		mServ.initHelp();
        	}
        	// Must follow the assignment of mServ, because initLookAndFeel reads its default
        	// properties.
        	initLookAndFeel();
    	}
        return mServ;
    }

    /**
    * Get Services used by applet or application.
    * The application must pass in the property file.  NOTE THAT
    * THIS METHOD WILL NOT SET OR INITIALIZE THE CONTEXT FOR YOU!
    *
    * @return PClientServices the services implementation cored developer
    * @see PClientServices
    */
  	public synchronized static PClientServices getServices(JFrame frame, URL props) {
		return getServices(frame, props, null);
	}
  	
  	/**
     * Get Services used by applet or application.
     * The application must pass in the property file.  NOTE THAT
     * THIS METHOD WILL NOT SET OR INITIALIZE THE CONTEXT FOR YOU!
     *
	 * @param frame - An optional JFrame used to launch the client
	 * @param props - The properties file to use with the client
     * @param res - The properties resource file to use with the client
     * @return PClientServices the services implementation cored developer, or null if it cannot be created
     * @see PClientServices
     */
  	public synchronized static PClientServices getServices(JFrame frame, URL props, String res) {

  		Class[] params;
      	Object[] args;

      	// Only the first call uses frame, props and res. Later calls return the existing services
      	// unchanged.
      	if (mServ == null) {
 			try {
	        	Class c = Class.forName("com.portal.bas.PApplicationServices");
				params = new Class[] { JFrame.class };
				// PApplicationServices must have a public constructor taking a JFrame.
				Constructor cons = c.getConstructor(params);
				args = new Object[] { frame };
				mServ = (PClientServices)cons.newInstance(args);

				if (props != null) {
                    mServ.setPropertyURL(props, res);
				}
				mServ.initHelp();
	        }
 			catch (Exception e) {
 				e.printStackTrace();
 				mServ = null;
 				return null;
 			}
			initLookAndFeel();	    
      	}
   
        return mServ;
   	}

    /**
     * Get Services used by applet or application.
     * For applets the calling Applet object must be provided so that parameters passed
     * in the HTML Applet tag that call the applet may be retrieved.
     *
     * @param app the Java applet itself
     * @return PClientServices the services implementation cored developer
     * @see PClientServices
     */
   	public synchronized static PClientServices getServices(Applet app) {
    		
    	if (mServ == null) {
        	if (Beans.isDesignTime()) {
            	mServ = new PBuilderServices();
            	mServ.initHelp();
        	}
        	else {
            	mServ = new PAppletServices(app);
        	}
        	initLookAndFeel();
    	}
   		// Outside design time, the current applet is updated on every call, even when the applet
   		// services already existed; services made by another getServices are returned as they are.
   		if (!Beans.isDesignTime() && mServ instanceof PAppletServices) {
        	((PAppletServices)mServ).setCurrentApplet(app);
   		}
    		
        return mServ;
    }

    /**
     * Allow overriding/Extension of the default PClientServices for the Portal Client runtime.
	 * Optional initialize the look and feel.
	 * 
     * @param serv the PClientServices custom service as an extension or wrapper
     * @param initContext - whether to initialize the look and feel
     */
   	public synchronized static void setCustomServices(PClientServices serv, boolean initContext) {

        // set custom services object		
   		mServ = serv;

		// initialize the look and feel at this level
		if (initContext) {
			initLookAndFeel();
		}
   	}

	///////////
	// PTheme methods
	///////////


    // --------------------------------------
    /**
     * getErrorColor - Get default error field color for validation
     */
    public static Color getErrorColor() {
    	// Null until initLookAndFeel has built the theme. The same holds for the other color
    	// getters.
    	if (mTheme != null) {
    		return mTheme.getError();
    	} else {
    		return null;
    	}
    }

    // --------------------------------------
    /**
     * getRequiredColor - Default required color for labels and fields
     */
    public static Color getRequiredColor() {
    	if (mTheme != null) {
    		return mTheme.getRequired();
    	} else {
    		return null;
    	}
    }

    // --------------------------------------
    /**
     * getChangedColor - Get the default changed color indicator;
     */
    public static Color getChangedColor() {
    	if (mTheme != null) {
    		return mTheme.getChanged();
    	} else {
    		return null;
    	}
    }

 	///////////
	// LFAndF methods
	///////////


    /**
     * setCurrentTheme - set the theme and reapply the Oracle look and feel
     */
    public static void setCurrentTheme(PlasticTheme theme) {
    	
        try {
            LookAndFeel laf = UIManager.getLookAndFeel();
            // Reuses the installed Oracle look and feel instance if there is one.
            if (!(laf instanceof OracleLookAndFeel))
                laf = new OracleLookAndFeel();
            // The theme is set before installing, so the look and feel picks it up.
            OracleLookAndFeel.setMyCurrentTheme(theme);
            UIManager.setLookAndFeel(laf);
            // Swing loads UI delegate classes through the "ClassLoader" default, so it points at
            // the look and feel's own loader.
            UIManager.getLookAndFeelDefaults().put(
                            "ClassLoader", laf.getClass().getClassLoader());
        }
        catch ( Exception e ) {
            if (mServ != null) {
                mServ.errorMsg(null, "error.lnf", true);
            }
        }
    }

    /**
     * Initialize the default look and feel for the context.
     */
	public static void initLookAndFeel() {
		// Set the Oracle Look and Feel
		Properties prop = mServ.getDefaultProperties();
    	// mServ must already be set, or the line above throws NullPointerException. The theme is
    	// built once from these properties and reused on later calls.
    	if (mTheme == null) {
            mTheme = new BAppTheme(prop);
    	}
		
		try {
	    	prop.getProperty("look.ui");

	    	OracleLookAndFeel ora = new OracleLookAndFeel();
            UIManager.setLookAndFeel(ora);
            UIManager.getLookAndFeelDefaults().put(
                    "ClassLoader", ora.getClass().getClassLoader());
            
		}
		catch ( Exception e ) {
			// Something happened, Metal is the default
			if (mServ != null)
				mServ.errorMsg(null, "error.lnf", true);
			try {
				// BAppTheme also serves as the Metal theme when the Oracle look and feel cannot be
				// installed.
				MetalLookAndFeel.setCurrentTheme(mTheme);
				UIManager.setLookAndFeel(DEFAULT_LNF);
			}
			catch ( Exception e2 ) {
				// ignore
			}
		}
	}
	// END: init


    private static PClientServices mServ   = null;
    private static PAppContext  mApp   = null;
    private static BAppTheme mTheme     = null;
    private static LookAndFeel lnfClass = null;

}

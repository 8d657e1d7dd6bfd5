package com.portal.bas;

import com.portal.common.ThreadPool;
import com.portal.pcm.EBufException;
import com.portal.pcm.PortalContext;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 *
 * Provides common services to all client components.  A controller can use 
 * an instance of a PClientServices derived class for actions on the server, 
 * modifying the UI, etc. In the client environment, this is a singleton, as 
 * a client application has one connection to the server that all components on the client
 * should share. 
 *
 */  
public abstract class PClientServices {

	/**
	 * Property key naming one extra resource bundle; "resources.0", "resources.1" and so on name a
	 * numbered list of bundles. setPropertyURL also stores a local resource under this key.
	 */
	protected static final String RESKEY = "resources";

	/**
	 * Create a new model handle of the specified type with the specified 
	 * object.  The hash code generated from <em>uniqueObj</em> is what
	 * distinguishes one model object from another in the UI. 
	 * 
	 * \param uniqueObj A value that is unique from the user's perspective 
	 *        that identifies this model handle.  It must not be null,
	 *        otherwise an <code>IllegalArgumentException</code> is thrown.
	 * \param type The type of model
	 */
	public static PModelHandle createModelHandle(Object uniqueObj, String type) {
  	// Rejected up front because the handle's identity comes from the hash code of uniqueObj. The
  	// exception carries no message.
  	if (uniqueObj == null) {
  		throw new IllegalArgumentException();
  	}
		// A collecting handle is returned, so getModelField and setModelField keep its values
		// locally instead of going to the server.
		return new PCollectingModelHandle(type, uniqueObj);
  }

  /**
   * Returns the fully  initialized main Component for this program.
   */
  public abstract Component getMainPane();

  /**
   * Creates the connection from the given context.
   * Returns <code>false</code> if the connection could not be created.
   */
  public boolean init(PortalContext ctx) {
    try {
      // If the constructor throws, the assignment never happens and mConnection keeps whatever it
      // held before.
      mConnection = new PInfranetConnectionImpl(ctx);
      return true;
    } catch (Exception e){
      return false;
    }
  }

	/**
	 * Authenticates the user against the Infranet Database.
	 * Returns <code>true</code> if successful otherwise returns <code>false</code>.
	 */
	public boolean doLogin(String user, String pwd) {
		return doLogin (user, pwd, null);
	}

  /**
  * Authenticates the user and the service against the Infranet Database.
  * Returns <code>true</code> if successful otherwise returns <code>false</code>.
	* The <code>service</code> can be <code>null</code>. 
  */
  public boolean doLogin(String user, String pwd, String service) {
    try {
      // The server reference is looked up once and cached for later logins and for
      // lastChanceLogin.
      if (mBAServer == null) {
        mBAServer = getServer();
      }
      // putting in a server check here -- if the server is null, we
      // can't connect, and we must bail.
      if (mBAServer == null)
        return false;
      // A null connection counts as a refused login and gives false rather than an exception.
      mConnection = mBAServer.createConnection(user, pwd, service);
      if (mConnection != null) {
        // mConnection is already set at this point; a RemoteException here clears it again, so the
        // method returns false and isConnectedToInfranet returns false too.
        mConnection.getUserPreferences();
      }
      return (mConnection != null);
    } catch (RemoteException re) {
      // Kept so connect() can rethrow it when the login fails.
      remoteExe = re;
      mConnection = null;
      return false;
    }
  }

  /**
  * Authenticates the user and the service against the Infranet Database.
  * Returns <code>true</code> if successful otherwise returns <code>false</code>.
	* The <code>service</code> can be <code>null</code>. 
	* A <code>RemoteException</code> is thrown if the connection fails.
  */
public boolean connect(String user, String pwd, String service) throws RemoteException {
  remoteExe = null;
  boolean connected = doLogin(user, pwd, service);
  // A failure with no stored RemoteException, such as a missing server or a refused login, returns
  // false instead of throwing.
  if (! connected) {
    if (remoteExe != null)
      throw remoteExe;
  }
  return connected;
}
  /**
   * Terminates the connection to Infranet.  Once logged out the 
   * controller cannot talk to Infranet, though it can still know about the 
   * master copy of data (through the model).  There is no logic to automatically
   * reconnect as this user.  If you want to login again, call doLogin(). 
   */
  public void doLogout() {
    if (mConnection != null) {
      try {
        mConnection.close(true);
      } catch (RemoteException e) {
      }
      mConnection = null;
    }
  }

  /**
   * Returns a fully cached Portal Context on which BusObj Level I methods can be 
   * used.  Always call bo.detach() followed by releaseContext()
   * to release the context back to a shared context pool on the 
	 * connection. 
   */
  public PortalContext getContext() {
  	// mConnection is declared as PInfranetConnection, so this test fails only when there is no
  	// connection, and null is returned then.
  	if (mConnection instanceof PInfranetConnection) {
  	  try {
  	    return ((PInfranetConnection)mConnection).getContext();
  	  } catch (RemoteException e) {
  	    // a context does not travel from a remote server
  	    return null;
  	  }
		} else {
			return null;
		}
	}

  /**
   * Release the context back to the pool for reuse.  This is best practice
   * when you are finished with a buffer or a set of buffers. You should always
   * call bo.detach() on these buffers before calling releaseContext()
   */
  public void releaseContext(PortalContext con) {
  	// Does nothing when there is no connection.
  	if (mConnection instanceof PInfranetConnection) {
			try {
				((PInfranetConnection)mConnection).releaseContext(con);
			} catch (RemoteException e) {
			}
		}
	}

  /** 
   * Returns true if we are currently logged into Portal Infranet.
   */
  public boolean isConnectedToInfranet() {
    return (mConnection != null);
  }

  /**
   * Returns true if the current user has been granted permission to execute 
   * the specified <b>component</b>.
   * <p>
	 * The <b>component</b> they are requesting permission to use is identified by a key
   * string.  This key is a logical reference into a permission database. 
   * <p>
   * For example, prior to creating a new PTelco, we could
   * find out if the current user is permissioned to perform that action by making
   * a call to getPermissionFor("edit.webadmin.ptelco").
   * Returns false if no connection could be made or a RemoteException occurred.
   */
  public boolean getPermissionFor(String component) {
    try {
      // lastChanceLogin may open a default connection as a side effect, so a permission check can
      // connect.
      if (!lastChanceLogin())
        return false;
      return mConnection.getPermissionFor(component);
    } catch (RemoteException re) {
      return false;
    }
    
  }

	/**
	 * Returns a reference to an object that defines what will be 
	 * settable within a controller.
	 */
  public PRestriction getRestrictionOn(String comp) {
    try {
      if (!lastChanceLogin())
        return null;
      return mConnection.getRestrictionOn(comp);
    } catch (RemoteException re) {
      return null;
    }
    
  }

  /**
   * <p>Returns the user's saved preferences, or <code>null</code> if there is
	 * no connection or the preferences could not be retrieved. Preferences must
	 * be set and saved to be modified.
	 */
  public Properties getUserPreferences() {
    Properties userPrefs = null;
    if (mConnection != null) {
      try {
        userPrefs = mConnection.getUserPreferences();
      } catch (RemoteException re) {
        userPrefs = null;
      }
    }
    return userPrefs;
  }

	/**
	 * If one or more changes has been made to user preferences by either 
	 * getting the preferences, or modifying them before setting, this
	 * call will save the preferences out.
	 */
	public void saveUserPreferences() {
		try {
			// Failures are shown to the user, not thrown. A PInfranetException shows its own text
			// as a literal message; a RemoteException shows the "error.userpref" resource.
			if (lastChanceLogin())
				mConnection.saveUserPreferences();
		} catch (PInfranetException ie) {
      errorMsg(null, ie.getMessage(), false);
		} catch (RemoteException re) {
			errorMsg(null, "error.userpref", true);
		}
	}

  /**
   * The ability to programatically set the user's preferences.  Properties
	 * can be gotten by calling getUserPreferences, and then using the standard
	 * Properties APIs to set new values.
	 * \param userPrefs The set of preferences to use.
	 */
  public void setUserPreferences(Properties userPrefs) {
		try {
			if (lastChanceLogin()) {
				mConnection.setUserPreferences(userPrefs);
			}
		} catch (PInfranetException ie) {
      errorMsg(null, ie.getMessage(), false);
		} catch (RemoteException re) {
			errorMsg(null, "error.userpref", true);
		}
  }
  
  /**
   * Return a reference to the default resource bundle for this application.
   * The core bundles are loaded first, followed by any bundles named in the
   * default properties.
   *
   */
  public ResourceBundle getResources() {
  	// Built once and cached. Each bundle added is searched before the earlier ones, so the last
  	// one loaded wins on duplicate keys.
  	if (mResources == null) {
			String resName = null;
			try {
				addResourceBundle("com.portal.bas.IACoreResources");
				addResourceBundle("com.portal.bas.comp.IAViewResources");
				int i = 0;
				try {
					// Stops at the first missing number. With resources.0, resources.1 and
					// resources.3 defined, resources.3 is never loaded.
					for (; ((resName = getDefaultProperties().getProperty(RESKEY + "." + i)) != null); i++) {
						addResourceBundle(resName);
					}
				} catch (MissingResourceException e) {
				}
				// Added after the numbered bundles, so its keys override theirs.
				resName = getDefaultProperties().getProperty(RESKEY);
				if (resName != null) {
					addResourceBundle(resName);
				}
			} catch (Exception e) {
    		errorMsg(null, "error.res", true);
				logRemote("InfranetApplet.getResources", "Error loading resource bundle '" + resName + "'\n\t error=" + e);
			}
		}
  	return mResources;
  }

	/**
	 * Adds another resource bundle based on the resource specified. This new bundle
	 * will be searched first when performing lookups.
	 */
	public void addResourceBundle(String resName) {
		try {
			if (mResources == null) {
				// If loading fails, mResources keeps its previous chain.
				mResources = PResourceFactory.getResBundle(resName);
			} else {
				mResources = PResourceFactory.getResBundle(mResources, resName);
			}
		} catch (Exception e) {
			errorMsg(null, "error.res", true);
    }
	}

  /** 
   * Return a string from the default resource bundle in the
   * following order.  The first string found in the order will
   * be used; if none is found, <b>resource</b> itself is returned.
   * <ol>
   * <li>tag.resource
   * <li>resource
   * <ol>
   * \param tag A grouping tag (like a subpanel or the name of the controller).
   * \param resource The tagged resource you're after.
   */
  public String getResource(String tag, String resource) {
    ResourceBundle rb = getResources();
    // For tag "search" and resource "title", the lookups are "search.title", then "title", and the
    // result falls back to "title" itself.
    String newTag = tag + "." + resource;
    String ret = resource;  
    try {
      ret = rb.getString(newTag);
    } catch (MissingResourceException mre) {
      try {
        ret = rb.getString(resource);
      } catch (MissingResourceException ie) {
      }
    }
    return ret;
  }

  /** 
   * Looks to parse the default property file for resources
   * regarding 'help'.  Finds it and adds it to the help set and registers 
   * the main help key.  You must always call this to prepare the help system.
   */
  public void initHelp() {
    try {
      // Without a "help" property nothing is set up and mHelpBroker stays null. Help ids and help
      // buttons registered later are then silently ignored.
      String helpURL = getDefaultProperties().getProperty("help");
      ClassLoader cl = this.getClass().getClassLoader();
      URL url = null;
      if (helpURL != null) {
        url = HelpSet.findHelpSet(cl, helpURL);
      }
      
      if (url != null) {  
        // mHelpSet must be assigned before mergeHelp, which adds into it.
        mHelpSet = new HelpSet(cl, url);
        // Now that we have base help, we look for other merges.
        mergeHelp(getDefaultProperties());
        mHelpBroker = mHelpSet.createHelpBroker();
        Component win = getMainPane();
        Component rootpane = win;
        // For frames and applets the main help key goes on the root pane; any other component is
        // used as it is.
        if (win instanceof JFrame)
          rootpane = ((JFrame)win).getRootPane();
        else if (win instanceof JApplet)
          rootpane = ((JApplet)win).getRootPane();

        String mainHelpKey = getDefaultProperties().getProperty("help.main");
        // An empty key is treated the same as a missing one.
        if (mainHelpKey != null && mainHelpKey.length() > 0) {
          mHelpBroker.enableHelpKey(rootpane, mainHelpKey, null);
        }
      }
    } catch (Exception hse) {
      hse.printStackTrace();
      // The error dialog is shown only when there is a main pane.
      if (getMainPane() != null)
        errorMsg(null, "error.helpset", null, true);
    }
  }

  /**
   * Adds additional help sets to be searched, named by the properties
   * subhelp.0, subhelp.1, ... until the first missing or empty one.
   */
  public void mergeHelp(Properties prop) throws HelpSetException {
    ClassLoader cl = this.getClass().getClassLoader();
    String res = "subhelp.";
    try {
      // Stops at the first missing or empty subhelp.N. With subhelp.0 and subhelp.2 set but not
      // subhelp.1, only subhelp.0 is merged. A name that resolves to no help set is skipped
      // without ending the loop.
      for (int i = 0; true; i++) {
        String helpSetStr = prop.getProperty(res + i);
        if (helpSetStr == null || helpSetStr.length() <= 0) {
          return;
        }
        URL url2 = HelpSet.findHelpSet(cl, helpSetStr);
        if (url2 != null) {
          mHelpSet.add(new HelpSet(cl, url2));
        }
      }
    } catch (MissingResourceException mre) {}
  }
  
	/**
	 * Returns the help broker, or <code>null</code> if help has not been initialized.
	 */
  public HelpBroker getHelpBroker() {
    return mHelpBroker;
  }

	/**
	 * Registers a new help id for the specified component.  Nothing is done
	 * if help has not been initialized or the help id is null.
	 * \param comp The component to associate with the new help id.
	 * \param helpID The new help id.
	 */
  public void registerHelpIDFor(Component comp, String helpID) {
    // Component help ids are recorded only once initHelp has created a broker.
    if ((mHelpBroker != null) && (helpID != null)) {
      CSH.setHelpIDString(comp, helpID);
    }
  }

	/**
	 * Registers a component (commonly a button) with a specific help id.
	 * \param button The button.
	 * \param helpID The help id to associate with the button.
	 */
  public void registerHelpButton(Component button, String helpID) throws IllegalArgumentException {
    if (mHelpBroker != null) {
      mHelpBroker.enableHelpOnButton(button, helpID, null);
    }
  }

  /**
   * Identifies the application to the server.
   *
   * \param application A String key that identifies the app being run.
   * \param locale A locale object for this application.
   * \param data Additional data passed along with the registration.
   */
  public void registerApp(String application, Locale locale, Object data) throws RemoteException {
    if (lastChanceLogin()) {
      mConnection.registerApp(application, locale, data);
    }
  }

  /**
   * Called by the MVC to initially register the view component with
   * the server.
	 * \param comp A reference to the remote component (this is often the
	 *             main window or splash for the UI, the rest of the MVC
	 *             should be below this.
	 * \param controllerClass A string name defining the class name to be attached to.
   */
  public void registerComponent(PRemoteComponent comp, String controllerClass) throws RemoteException {
    if (lastChanceLogin()) {
      mConnection.registerComponent(comp, controllerClass);
    }
  }

  /**
   * The remote component uses this to unregister itself from the server. During shutdown
   * this is a good call to make to help cleanup the back end.
   */
  public void unregisterComponent(PRemoteComponent comp) throws RemoteException {
    if (mConnection != null) {
      mConnection.unregisterComponent(comp);
    }
  }

  /**
   * Creates a new controller for a specific type of view component.
   * \param controllerClass The fully qualified class name of the controller.
   */
  public PControllerBean createController(String controllerClass) throws RemoteException {
    if (lastChanceLogin()) {
			PControllerBean cb = mConnection.createController(controllerClass);
			cb.register(cb);
			if (cb.isLight()) {
				return new PLightComponentHelper(cb, this);
			} else {
				return cb;
			}
		} else {
			return null;
		}
  }

  /**
   * Returns the default properties for this application.
   */
  public abstract Properties getDefaultProperties();

  /**
	 * Pops up a JOptionPane message box to inform the user an error has occurred
	 * and uses the message specified, formatted with the given parameters.
	 * If an error resource is not found in resource lookup,
	 * the key string is used as an error message.
	 * 
	 * \param parent The owning component
	 */
	public void errorMsg(Component parent, String key, Object[] params) {
    // Loads the bundles on first use.
    if (mResources == null) {
      mResources = getResources();
    }
    try {
      // The resource text is a MessageFormat pattern. "Cannot open {0}" with params {"x"} gives
      // "Cannot open x". If the key is missing, the raw key is shown unformatted.
      String msg = MessageFormat.format(mResources.getString(key), params);
      String helpID = null;
      try {
        // A "<key>.help" resource, when present, adds a Help button to the dialog.
        helpID = mResources.getString(key + ".help");
      } catch (MissingResourceException mre) {}
      // The message is already resolved, so it is passed as a literal and not looked up again.
      errorMsg(parent, msg, helpID, false);
    } catch (MissingResourceException mre) {
      // Since we didn't find it in the resources, we'll use the string passed in
      errorMsg(parent, key, null, false);
    }
  }
  
  /*
   * Pops up a JOptionPane error message box to inform the user an error has occurred
   * and uses the message specified.  If an error resource is not found in resource lookup,
   * the key string is used as an error message.
	 * \param parent The owning component
   * \param key The message to use or the resource key that defines the message
	 * \param fromRes Indicates <code>true</code> if the key is a resource key, or <code>false</code> if it is a literal.
	 */
  public void errorMsg(Component parent, String key, boolean fromRes) {
    errorMsg(parent, key, null, fromRes);
  }
  
	/**
	 * Pops up a JOptionPane error message box to inform the user an error has occurred
	 * and uses the message specified.  If an error resource is not found in resource lookup,
	 * the key string is used as an error message.  It optionally allows a JH helpID to add
	 * a Help button to the dialog.
	 * 
     * \param parent The owning component
     * \param key The message to use or the resource key that defines the message
	 * \param helpID The JH helpID to use
     * \param fromRes Indicates <code>true</code> if the key is a resource key, or <code>false</code> if it is a literal.
	 */
  public void errorMsg(Component parent, String key, String helpID, boolean fromRes) {
    if (mResources == null) {
      mResources = getResources();
    }
    
    // Set default realMsg and helpID to key and helpID (base values).
    String realMsg = key;
    String realID = helpID;
    if (fromRes) {
      // Look up base resource key first
      try {
        // Both lookups share one handler. If the key exists but "<key>.help" does not, realMsg is
        // already updated and realID keeps the helpID that was passed in.
        String m = mResources.getString(key);
        if (m != null)
          realMsg = m;
        // And now add in the realID.help associated key from the resources.
        m = mResources.getString(key + ".help");
        if (m != null)
          realID = m;
      } catch (MissingResourceException mre) {
      }
    }
    // A null or empty message is replaced by the generic "error.infranet" text.
    if ((realMsg == null) || (realMsg.length() == 0)) {
       realMsg = mResources.getString("error.infranet");
    }
  
    // The Help button is offered only when a help id is known.
    if (realID != null) {
    	Object[] options = {	mResources.getString("error.dialog.ok"), 
    			              mResources.getString("error.dialog.help")};
      int ret = JOptionPane.showOptionDialog(
      		    parent,
              realMsg,
              mResources.getString("errdlg.title"),
              JOptionPane.DEFAULT_OPTION,
              JOptionPane.ERROR_MESSAGE, 
              null, 
              options, 
              options[0]);
      // Index 1 is the Help button. Closing the dialog returns -1 (CLOSED_OPTION), which does
      // nothing.
      if (ret == 1 && mHelpBroker != null)
        mHelpBroker.setCurrentID(realID);
    } else {
      JOptionPane.showMessageDialog(parent,
                                    realMsg,
                                    mResources.getString("errdlg.title"),
                                    JOptionPane.ERROR_MESSAGE);                                  
    }
  }

	/** 
	 * Typically used to pop up other than standard error IDs for using specific 
	 * dialogs or warnings, or info dialogs.  It allows the caller to design
	 * the button layout.
	 */
  public int errorMsg(Component parent, 
                         String message, 
                         String dlgTitle, 
                         Object[] options, 
                         int msgType){	
    // make sure message is valid
    if (mResources == null) {
      mResources = getResources();
    }
    
    int ret = 0;
    // Here message and dlgTitle are always resource keys; a missing key throws
    // MissingResourceException to the caller. options must hold at least one entry, because
    // options[0] is the default. The result is the chosen index, or -1 if the dialog is closed.
    ret = JOptionPane.showOptionDialog(
            parent,
            mResources.getString(message),
            mResources.getString(dlgTitle),
            JOptionPane.DEFAULT_OPTION,
            msgType, 
            null, 
            options, 
            options[0]);
    return ret;
  }

  /** 
	 * Used to confirm other activities.  This method is extremely useful in
	 * that it will automatically assign Yes/No buttons to the dialog (in the default
	 * language) and allow you to pick what the default button is selected (only Yes or
	 * No). While setting the defaultButton is not required, it helps the user not get lost
	 * sometimes if they have a dialog up most of the time and they are in a hurry,
	 * this can help solve the what button is highlighted question.  
	 * 
	 * \param msg The confirmation message to pass.
	 * \return YES_OPTION or NO_OPTION 
   */
	public int confirmationMsg(String msg) {
		return confirmationMsg (msg, getResources().getString("confirm.title"), JOptionPane.YES_OPTION);
  }

  public int confirmationMsg(String msg, int defaultButton) {
    return confirmationMsg (msg, getResources().getString("confirm.title"), defaultButton);
  }

  public int confirmationMsg(String msg, String title) {
    return confirmationMsg (msg, title, JOptionPane.YES_OPTION);
  }
  
  public int confirmationMsg(String msg, String title, int defaultButton) {
    int ret = JOptionPane.YES_OPTION;
    if (mResources == null) {
      mResources = getResources();
    }
    if ((msg == null) || (msg.length() == 0)) {
      msg = mResources.getString("error.infranet");
    }    
    Component parent = getMainPane();
    // Yes sits at index 0 and No at index 1, matching YES_OPTION (0) and NO_OPTION (1). The
    // constants can therefore index the array, and the result compares directly with them.
    Object[] options = {	mResources.getString("button.yes"), 
    			              mResources.getString("button.no") };
    Object initialVal = options[JOptionPane.NO_OPTION];
    // Any defaultButton other than YES_OPTION preselects No.
    if (defaultButton == JOptionPane.YES_OPTION)
      initialVal = options[JOptionPane.YES_OPTION];
    ret = JOptionPane.showOptionDialog(
            parent,
            msg,
            title,
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE, 
            null, 
            options, 
            initialVal);
    return ret;
  }

	/**
	 * Returns a handle to the server that represents the 
	 * data model for the given <b>model</b> type.  The model type
	 * is currently only interpreted on the server.  Returns null if
	 * no connection could be made.
	 * \param typ A type currently registered on the server.
   */
	public PModelHandle createNewModel(String typ) throws RemoteException {
		if (lastChanceLogin())
			return mConnection.createNewModel(typ);
		else
			return null;
  }

	/**
	 * Logs a message remotely on the server.  All messages are tagged
	 * with the key string as the source. Any errors here are ignored.
	 * \param where An arbitrary tagging mechanism to help find the problem
	 *              and why it happend.
	 * \param msg A message describing the error.
	 */
	public void logRemote(String where, String msg) {
		try {
			// Never triggers a server lookup, so messages logged before the first login are
			// dropped.
			if (mBAServer != null) {
				mBAServer.logRemote(where, msg);
			}
		} catch (RemoteException re) {
		}
	}

	/** 
	 * Returns an object associated with a name into a model handle.
	 * You must know what type was stored as part of the model.
	 * \param model A valid PModel handle from createNewModel(typ)
	 * \param field The name of the field whose value you want.
	 */
	public Object getModelField(PModelHandle model, String field) throws RemoteException {
		// Values held locally take priority. A collecting handle without the field still falls
		// through to the server.
		if (model instanceof PCollectingModelHandle && ((PCollectingModelHandle)model).hasField(field)) {
			return ((PCollectingModelHandle)model).getValue(field);
  	}
  	else if (lastChanceLogin())
			return mConnection.getModelField(model, field);
		else
			return null;
	}

	/** 
	 * Sets a value associated with a name into a model handle.
	 * \param model A valid PModel handle from createNewModel(typ)
	 * \param field The name or tag of the field to set.
	 * \param val The value 
	 */
	public void setModelField(PModelHandle model, String field, Object val) throws RemoteException {
		// A collecting handle always stores the value locally and never reaches the server, even
		// with no connection.
		if (model instanceof PCollectingModelHandle) {
			((PCollectingModelHandle)model).setValue(field, val);
  	} else if (lastChanceLogin())
			mConnection.setModelField(model, field, val);
	}

  /**
   * Replaces the properties that are defined by a property file at the specifed url.
   * The new properties are searched first (followed by the current ones),
   * so most uses can just override the properties they want to. If a local
   * resource is given, it is stored under the 'resources' key.
   */
  public void setPropertyURL(URL newPropURL) {
    setPropertyURL(newPropURL, null);
  }

  public void setPropertyURL(URL newPropURL, String localResource) {
    try {
      InputStream is = newPropURL.openStream();
      // The previous properties become the defaults, so the new file is searched first. If the old
      // set has help=a and the file sets help=b, "help" gives "b"; keys the file lacks still
      // resolve from the old set. On IOException mDefaults is left unchanged.
      Properties p = new Properties(mDefaults);
      try {
        p.load(new BufferedInputStream(is));
      } finally {
        is.close();
      }
      // Only takes effect if getResources has not yet run, because the bundle chain is built once.
      if (localResource != null)
        p.put(RESKEY, localResource);
      mDefaults = p;
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
  }

  /**
   * Loads an image icon from the given location.
   */
  public ImageIcon loadImageIcon(URL url) {
  	ImageIcon ii = new ImageIcon(url);
  	return ii;
  }

  /**
   * Loads an image icon from a resource name, looking first in the system
   * class loader and then in this class's loader. Returns null if not found.
   */
  public ImageIcon loadImageIcon(String s) {
  	ImageIcon ii = null;
  	if (s != null && s.length() != 0) {
  		// The system class loader is searched first, so a resource with the same name there wins
  		// over this class's loader.
  		URL url = ClassLoader.getSystemResource(s);
  		if (url == null) 
    		url = getClass().getClassLoader().getResource(s);
    	if (url != null) {
    		ii = loadImageIcon(url);
    	}
  	}
  	return ii;
  }

	/**
	 * Creates an error exception from a EBuf. This includes all error resource
	 * lookup code.
	 */
	public PInfranetException createClientException(EBufException ebuf) {
    PCachedContext con = (PCachedContext)getContext();
		String helpStr = ebuf.getDetailedHelpString(con, Locale.getDefault());
		String errorMsg;
		// Location 2 gets the generic message instead of the detailed one.
		if (ebuf.getLocation() == 2) {
      errorMsg = "error.infranet";
    } else {
    	errorMsg = ebuf.getDetailedErrorString(con, Locale.getDefault());
    }
		if (con != null)
			releaseContext(con);
		PInfranetException e = new PInfranetException(errorMsg, helpStr);
		return e;
	}

  /**
   * Perform a createInstance on the className specified, reflecting any override
   * using className.subclass as a substitute.
   * This is really useful for re-creating UI components for large projects.
   * Returns null if it couldn't instantiate the referenced class for some reason.
   * \param className The class to instantiate
   */
  public Object createClass(String className) throws ClassNotFoundException {
    Object obj = null;
    Properties prop = getDefaultProperties();
    // One level of substitution. With "a.Panel.subclass=b.MyPanel", b.MyPanel is created, but a
    // "b.MyPanel.subclass" entry is not followed.
    String s = prop.getProperty(className + ".subclass");
    if (s != null)
      className = s;
    try {
      // Needs an accessible no-argument constructor. ClassNotFoundException propagates;
      // instantiation failures are logged and give null.
      obj = Class.forName(className).newInstance();
    } catch (InstantiationException ex) {
      PClientContext.getServices().logRemote("PClientServices.createClass",
                                      "Problem instantiating " + className);
    } catch (IllegalAccessException ea) {
      PClientContext.getServices().logRemote("PClientServices.createClass",
                                      "Problem instantiating " + className);
    }
    return obj;
  }

  /**
   * A different create class syntax for dialogs.  The class must have a
   * (JFrame, String, boolean) constructor; the dialog is placed relative to
   * the main pane.
   */
  public Object createDialogClass(String className, boolean isModal, String title) 
          throws ClassNotFoundException {
    
    Object obj = null;
    Properties prop = getDefaultProperties();
    String s = prop.getProperty(className + ".subclass");
    if (s != null)
      className = s;

    try {
      Class cl = Class.forName(className);
      Class[] consParams = new Class[3];
      // getConstructor finds only a public constructor whose parameters are exactly (JFrame,
      // String, boolean).
      consParams[0] = Class.forName("javax.swing.JFrame");
      consParams[1] = Class.forName("java.lang.String");
      consParams[2] = boolean.class;
      Constructor construct = cl.getConstructor(consParams);
      Object [] consObjs = new Object[3];
      // getMainPane must return a JFrame and the created object must be a JDialog. Otherwise a
      // ClassCastException propagates, and it is not logged.
      consObjs[0] = (JFrame)getMainPane();
      consObjs[1] = title;
      consObjs[2] = Boolean.valueOf(isModal);
      obj = construct.newInstance(consObjs);
      ((JDialog)obj).setLocationRelativeTo((JFrame)getMainPane());
    } catch (InvocationTargetException ite) {
      PClientContext.getServices().logRemote("PClientServices.createClass",
                                      "Problem instantiating " + className);
    } catch (NoSuchMethodException nse) {
      PClientContext.getServices().logRemote("PClientServices.createClass",
                                      "Problem instantiating " + className);
    } catch (InstantiationException ex) {
      PClientContext.getServices().logRemote("PClientServices.createClass",
                                      "Problem instantiating " + className);
    } catch (IllegalAccessException ea) {
      PClientContext.getServices().logRemote("PClientServices.createClass",
                                      "Problem instantiating " + className);
    }
    return obj;
  }

  /**
   * Reports the class that we will instantiate based on the subclass override
   * argument that we support in the class loads.
   * \param className The class to search for overrides
   */
  public String getClassToInstantiate(String className) {
    // Uses the same ".subclass" lookup as createClass and createDialogClass, so callers can tell
    // which class those will create.
    Properties prop = getDefaultProperties();
    String s = prop.getProperty(className + ".subclass");
    if (s != null)
      return s;
    return className;
  }


	/**
	 * Executes a runnable in a thread obtained from the pool.
	 */
	public void invokeInThread(final Runnable toRun) {
		invokeInThread(toRun, 0);
	}

	/** @see invokeInThread(Runnable) */
	public void invokeInThread(final Runnable toRun, int priorityAdjust) {
		if (toRun != null) {
			if (mPool == null)
				mPool = new ThreadPool(5, 8, 0L);
			// Priority is relative to the caller. A caller at NORM_PRIORITY (5) with an adjustment
			// of +1 asks for 6. No clamping is done here.
			mPool.runThis(toRun, Thread.currentThread().getPriority() + priorityAdjust);
		}
	}

	/**
	 * If there is no connection, this call tries to get a default
	 * connection from the server.  It is possible that this call could 
	 * fail as well, but usually this is intended as protection so all
	 * routines should bailout if this returns false.
	 */
	protected boolean lastChanceLogin() throws RemoteException {
    // An existing connection is never replaced. The default connection is requested only when none
    // exists, and a RemoteException propagates to the caller.
    if (mConnection == null) {
      if (mBAServer == null) {
        mBAServer = getServer();
      }
			if (mBAServer != null) {
				mConnection = mBAServer.createDefaultConnection();
      }
    }
    return (mConnection != null);
  }

	/**
	 * Returns a reference to the server side of the client services.
	 */
	public abstract PBAServer getServer();

  /**
   * Resource bundle for current locale and language.
   */
  protected ResourceBundle mResources;

  /**
   * Connection to the infranet server.  This is used to gain access to data 
   * in PortalInfranet.
   */
  protected PInfranetConnection mConnection;

  /**
   * Reference to the server side of the manager.  This is what is used to 
   * create connections, including the default connection.
   */
  protected PBAServer mBAServer;

  /**
   * Custom defaults for this program.
   */
  protected Properties mDefaults;
  
  
  //JH HelpSet
  protected HelpSet     mHelpSet;
  
  //Reference to the Help Broker
  protected HelpBroker  mHelpBroker;
	
	protected ThreadPool mPool;

  private RemoteException remoteExe = null;

}

package com.portal.bas;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/** Object used to store applet level configuration information and resources.
 * In addition to having its own defaults it also provides access to relevant
 * defaults from the services of the application with which we are associated.
 * 
 *	When the PClientContext is installed it initializes the resource factory,
 *  so that we can start having resources automatically.
 */
public class PAppletServices extends PClientServices
{
  /**
   * The codebase is registered first so that resources loaded later resolve against this applet's
   * location.
   */
  PAppletServices(Applet app) {
    mApp = app;
    PResourceFactory.setCodebase(app.getCodeBase());
  }
  
  /**
   * Return the main controllable window or pane. For an applet this will be
   * the applet object, for a client this will be a JFrame.
   */
  public java.awt.Component getMainPane() {
    // The "window" setting only counts on the first call. After that the cached pane is returned
    // and later changes are ignored.
    String win = getDefaultProperties().getProperty("window");
    if (mMainWin == null) {
      mMainWin = mApp;
      // Only "frame", in any case, opens a separate JFrame. Any other value, or none, uses the
      // applet itself.
      if (win != null && win.equalsIgnoreCase("frame")) {
        String title = "App";
        try { title = getResources().getString("app.title"); }
        catch (MissingResourceException e) {}
        mMainWin = new JFrame(title);
        mMainWin.setSize(700, 550);         
        mMainWin.setVisible(true);
        final JFrame frame = (JFrame)mMainWin;
        frame.addWindowListener(new WindowAdapter() {
          public void windowDeiconified(WindowEvent e) {
            // nudge the width by one pixel to force a relayout
            Dimension d = frame.getSize();
            // Growing and shrinking in turn keeps the width within one pixel of its original size
            // over repeated restores.
            if (addSize) d.width++;
            else d.width--;
            addSize = !addSize;
            frame.setSize(d);
          }
        });
      }
     } 
     return mMainWin;
  }
  /**
   * Get the default properties. These will be optional package-specific properties
   * that should be retrieved. If you want to add more defaults, put them in the
   * properties and bundle property files for your application.
   */
  public synchronized Properties getDefaultProperties() {
    // Built once on first use. The method is synchronized so that concurrent callers do not build
    // it twice.
    if (mDefaults == null) {
      mDefaults = new Properties();
      String val = mApp.getParameter("image");
      if (val != null)
        mDefaults.put("image", val);
      val = mApp.getParameter("largeLogo");
      if (val != null)
        mDefaults.put("largeLogo", val);
      val = mApp.getParameter("smallLogo");
      if (val != null)
        mDefaults.put("smallLogo", val);
      val = mApp.getParameter("help");
      if (val != null)
        mDefaults.put("help", val);
      val = mApp.getParameter("resources");
      if (val != null)
        mDefaults.put("resources", val);
      String prop = mApp.getParameter("properties");
      if (prop != null)
        mDefaults.put("properties", prop);
      val = mApp.getParameter("port");
      if (val != null)
        mDefaults.put("port", val);
      val = mApp.getParameter("screen");
      if (val != null)
        mDefaults.put("screen", val);
      val = mApp.getParameter("window");
      if (val != null)
        mDefaults.put("window", val);	
      
      // The properties file is searched in this order: the system classpath, the applet's class
      // loader, the document base, and the code base. The code base is tried only when no URL can
      // be formed from the document base.
      if (prop != null) {
        URL url = null;
        // see if available in the system classpath
        url = ClassLoader.getSystemResource(prop);
        
        // see if available on our classpath
        if (url == null) {
          if (mApp != null)
	    url = mApp.getClass().getResource(prop);
	  else
	    url = getClass().getResource(prop);
        }
        
        // see if available relative to the html file this applet came from
        if (url == null) {
          try { url = new URL(mApp.getDocumentBase(), prop); }
          catch (MalformedURLException e) {
	    // see if available in relative to the code base of the applet
	    try { url = new URL(mApp.getCodeBase(), prop); }
	    catch (MalformedURLException e2) {}
          }
        }
        //If we have found the properties file, use it
        if (url != null)
          setPropertyURL(url);
        else {
          String[] args = {prop};
          errorMsg(null, "error.badurl", args);
        }
      } //if has properties
    } //mDefaults
    return mDefaults;
  } //getDefaultProperties
  
  /** Returns parameter information for this applet in the correct format,
   * so that the BasicApplet can return it to the calling environment
   */
  public String [][] getParameterInfo() { return mDefProps; }
  
  /** Returns a reference to the applet which these services are associated with */
  public Applet getApplet() { return mApp; }
  
  /**
   * Gets an image icon consisting of the argument name. This name will be searched
   * for on the classpath and then relative to the document base of this app.
   * @param name The resource name to load the image from.
   */
  public ImageIcon loadImageIcon(String name) {
	try {
		// The superclass loader is used only when the document-base URL is malformed.
		URL url = ClassLoader.getSystemResource(name);
		if (url == null)
		  url = getClass().getClassLoader().getResource(name);
		if (url == null)
		  url = new URL(mApp.getDocumentBase(), name);
		return loadImageIcon(url);
	} catch (MalformedURLException ex) {}
	return super.loadImageIcon(name);
  } //loadImageIcon

  /**
   * Returns the default PRMI server: this is a PBAServer, which implements the proprietary
   * Infranet API via RMI.
   */
  public synchronized PBAServer getServer() {
    return getServer(mApp.getCodeBase());
  } //getServer

  /**
   * Looks up the PBAServer on the host of the given URL, falling back to a
   * local server instance if the lookup fails.
   */
  public synchronized PBAServer getServer(URL doc) {
    PBAServer baserver = null;
    
    try {
      Properties p = getDefaultProperties();
      String port = p.getProperty("port"); 
      if (doc != null) {
        // The RMI name is "//host[:port]/BAServerImpl". For example, host h with port 1099 gives
        // "//h:1099/BAServerImpl". With no port, the registry's default port is used.
        String name = "//" + doc.getHost();
        if (port!= null && port.length() > 0)
          name += ":" + port;
        name += "/BAServerImpl";
        // When doc is null, no lookup is made and null is returned without the local fallback.
        baserver = (PBAServer)Naming.lookup(name);
      }
      
      if (baserver != null) 
        baserver.logRemote("Remote Applet", "Connected - codebase is " + doc.toString());
    }
    catch (ConnectException e) {
      // An unreachable registry returns null with no local fallback. This catch must stay before
      // the general one because ConnectException is more specific.
      errorMsg(null, "error.server.notfound", true);
      baserver = null;
    }
    
    //If cannot load appropriate class...
    catch (Exception e1) {
      // Any other lookup failure falls back to a local server. Only on this path is mConnection
      // set to its default connection.
      try {
        //hardcoded server implementation class
        Class gclass = Class.forName("com.portal.bas.PBAServerImpl");
        //There must be a no-argument constructor for this to work properly...
        baserver  = (PBAServer) gclass.newInstance();
        mConnection = baserver.createDefaultConnection();
      }
      catch (Exception e2) {
        errorMsg(null, "error.server.notfound", true);
        baserver = null;
      }
    } //catch exception
    return baserver;
  } //getServer
  
  /**
   * Rows follow the Applet.getParameterInfo layout: name, type, description.
   */
  final String[][] mDefProps = {
  {"resources", "property file", "Base property file for ResourceBundle"},
  {"properties", "property file", "Base property file for Application"},
  {"image", "bitmap file", "Default background image"},
      {"largeLogo", "bitmap file", "Default large logo"},
      {"smallLogo", "bitmap file", "Default small logo"},
      {"help", "url", "Default help set location"},
      {"port", "number", "Server port for RMI connections"},
      {"screen", "url", "Name of serialized application screen"},
      {"window", "string", "'local' for in-browser use, 'frame' for new window" }
  };
  
  private Applet mApp;
  private Component mMainWin;
  
  /**
   * When starting a new applet, this provides a chance to reload whatever needs
   * reloading for the services that need it.
   */
  void setCurrentApplet(Applet app) {
    //Set the code base information so future resources can use it
    URL cb = app.getCodeBase();
    PResourceFactory.setCodebase(cb);

    // The comparison must use the old mApp, so it is replaced only afterwards. Cached resources
    // are dropped only when the new applet comes from a different host.
    if (!cb.getHost().equals(mApp.getCodeBase().getHost())) {
      mResources = null;
    }
    mApp = app;
  }
  
  /**
   * Holds which way the next deiconify nudge goes.
   */
  private boolean addSize = true;
} //class PAppletServices

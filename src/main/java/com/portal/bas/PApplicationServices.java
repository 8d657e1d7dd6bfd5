package com.portal.bas;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.JFrame;

/** Object used to store client level configuration information and resources.
 * In addition to having its own defaults it also provides access to relevant
 * defaults from the services of the application with which we are associated.
 * 
 *	When the PClientContext is installed it initializes the resource factory,
 *  so that we can start having resources automatically.
 */
public class PApplicationServices extends PClientServices
{
  public PApplicationServices() { }
  
  
  public PApplicationServices(JFrame mainFrame) {
    this();
    mMainWin = mainFrame;
  }
  
  /**
   * Return the main controllable window or pane. For an applet this will be
   * the applet object, for a client this will be a JFrame.
   */
  public Component getMainPane() {
    if (mMainWin == null) {
      String title = "App";
      try { title = getResources().getString("app.title"); }
      catch (MissingResourceException e) {}
      mMainWin = new JFrame(title);
        mMainWin.setSize(500, 500);
        // The frame does nothing on close itself, so the windowClosing listener alone decides
        // whether to shut down. Listeners can refuse.
        mMainWin.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        
        
        mMainWin.addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            PAppContext context = PClientContext.getContext();
            PContextChangedEvent evt = new PContextChangedEvent(mMainWin, 2);
            // Any exception during logout or event delivery ends the process with status 1.
            try {
              // With no context, the app always logs out and exits. Otherwise a false result from
              // the listeners keeps the window open.
              if (context == null) {
                doLogout();
                mMainWin.setVisible(false);
                mMainWin.dispose();
                System.exit(0);
              } else {
                //Only shut down if the listeners agree
                if (context.fireContextChangedEvent(evt)) {
                  doLogout();
                  mMainWin.setVisible(false);
                  mMainWin.dispose();
                  System.exit(0);
                }
              }
            }
            catch (Exception ex) { System.exit(1); }
          }
        });
    } 
    return mMainWin;
  } //getMainPane
  
  /**
   * Get the default properties. These will be optional package-specific properties
   * that should be retrieved. If you want to add more defaults, put them in the
   * properties and bundle property files for your application.
   */
  public synchronized Properties getDefaultProperties() {
    if (mDefaults == null) {
      mDefaults = new Properties();
      try {
        // Read once from the system classpath. A missing or unreadable file leaves the defaults
        // empty, not null.
        InputStream is = ClassLoader.getSystemResourceAsStream("IADefaults.properties");
        if (is != null)
          try { mDefaults.load(new BufferedInputStream(is)); }
          finally { is.close(); }
      } catch (IOException e) { }
    }
    return mDefaults;
  } //getDefaultProperties
  
  /**
   * Get the default connection - this is the current connection
   */
  public PInfranetConnectionImpl getConnection() { return (PInfranetConnectionImpl)mConnection; }
  /**
   * Both accessors cast the same mConnection. Each throws ClassCastException if the connection is
   * not of that type.
   */
  public PInfranetAppController getAppController() 
  { 
    return (PInfranetAppController)mConnection; 
  }
  
  /**
   * Returns the default PRMI server: this is a PBAServer, which implements the proprietary
   * Infranet API via RMI.
   */
  public synchronized PBAServer getServer() {
    // The server is created once and cached. If creation fails it stays null, so the next call
    // tries again.
    if (baserver != null) 
      return baserver;

    try {
      //hardcoded server implementation class
      Class gclass = Class.forName("com.portal.bas.PBAServerImpl");
      baserver  = (PBAServer) gclass.newInstance();
    } catch (Exception e) { 
      errorMsg(null, "error.noserver", true);
    }
    return baserver;
  } //getServer

  private PBAServer baserver = null;
  private JFrame mMainWin;
} //class PApplicationServices

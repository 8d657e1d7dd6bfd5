/*
 * Builds a login form with user name and password fields and an optional host and port section,
 * pre-filled from the server's first possible connection URL and then from a properties file in
 * the user's home directory. Each constructor reads display, local-save and failure-limit
 * settings, then calls initialize, which lays out the widgets, loads defaults and registers this
 * object as the action and focus listener. Return in a field or the login button runs handleLogin,
 * which may first call a pluggable authentication module, then builds a pcp URL and connects
 * through the client services. Success hands off to the applet or change listeners on another
 * thread; each failure is counted until the limit ends the process.
 */
package com.portal.app.comp;

import com.portal.bas.PAppletServices;
import com.portal.bas.PApplicationServices;
import com.portal.bas.PBAServer;
import com.portal.bas.PClientApplicationServices;
import com.portal.bas.PClientContext;
import com.portal.bas.PClientServices;
import com.portal.bas.PInfranetApplet;
import com.portal.bas.PRestriction;
import com.portal.bas.comp.PIACustomizablePanel;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pfc.ui.ImagePanel;
import com.portal.pfc.util.PI18nHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.Beans;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PIALoginPanel extends ImagePanel implements ActionListener, FocusListener
{
	/**
	 * Default bundle for design time only; outside design time initialize replaces it with
	 * mServ.getResources() before any label text is read.
	 */
	ResourceBundle res = PIACustomizablePanel.getBundle(
			"com.portal.app.comp.AppViewResources");

	/**
	 * Service path appended to the login URL when parseURL found no service of its own.
	 */
	static final String SERVICE_DEF = "/service/admin_client";
	static final String PCP_PROTOCOL = "pcp://";

	// Interface to the client
	private PInfranetApplet     mApp;
	/**
	 * Supplies resources, images, server lookup and the connection itself; both constructors set
	 * it before initialize, which depends on it.
	 */
	private PClientServices     mServ;
	private String      service;

	//----- Constructors ----------------------------------------------------------

	private Vector mChangeListeners;

	/**
	 * Applet path: services come from the applet and settings from the global client context.
	 * Boolean.valueOf yields false for any value other than "true" in any case, and a non-numeric
	 * failure limit throws NumberFormatException out of the constructor.
	 */
	public PIALoginPanel(PInfranetApplet app)
	{
		super( null, 0 );

		mApp = app;
		mServ = mApp.getServices();
		String s = PClientContext.getServices().getDefaultProperties().getProperty( "login.connection.display" );
		if ( s != null )
		{
			mShowConnectInfoAtAll = Boolean.valueOf(s).booleanValue();
		}
		s = PClientContext.getServices().getDefaultProperties().getProperty( "login.connection.save.locally" );
		if ( s != null )
		{
			mSaveConnectionInfoLocally = Boolean.valueOf(s).booleanValue();
		}
		s = PClientContext.getServices().getDefaultProperties().getProperty( "login.connection.max.failure" );
		if ( s != null )
		{
			maxFailCount = Integer.parseInt( s ) ;
		}
		initialize();
	}

	/**
	 * Standalone path: the display and save flags come from srv, but the failure limit is still
	 * read from the global client context. With mApp null, initialize loads login.gif from the
	 * classpath and loadDefaults picks the server by the services type.
	 */
	public PIALoginPanel( PClientServices srv )
	{
		super( null, 0 );

		mServ = srv;
		mApp = null;

		String s = srv.getDefaultProperties().getProperty( "login.connection.display" );
		if ( s != null )
		{
			mShowConnectInfoAtAll = Boolean.valueOf(s).booleanValue();
		}
		s = srv.getDefaultProperties().getProperty( "login.connection.save.locally" );
		if ( s != null )
		{
			mSaveConnectionInfoLocally = Boolean.valueOf(s).booleanValue();
		}

		s = PClientContext.getServices().getDefaultProperties().getProperty( "login.connection.max.failure" );
		if ( s != null )
		{
			maxFailCount = Integer.parseInt( s ) ;
		}


		initialize();
	}

	/**
	 * Takes effect only in the next addNotify, so it must be called before the panel is shown.
	 */
	public void setConnectionInfoVisible( boolean visible )
	{
		mShowConnectInfoInitially = visible;
	}

	public void addChangeListener( ChangeListener listener )
	{
		mChangeListeners.addElement( listener );
	}

	public void removeChangeListener( ChangeListener listener )
	{
		mChangeListeners.removeElement( listener );
	}

	/**
	 * Set to true when something else does the work
	 * when cancel is pressed instead of exiting.
	 */
	public void dontExitOnCancel( Boolean exit )
	{
		// Unboxes its argument, so a null Boolean throws NullPointerException.
		dontExit = exit.booleanValue();
	}

	/**
	 * Copies the listener list under the lock so listeners may add or remove themselves while
	 * being notified; each listener gets a fresh ChangeEvent whose source is this panel. Used on
	 * cancel when exiting is turned off and after a successful login without an applet.
	 */
	private void fireChangeEvent()
	{
		Vector targets = null;

		// make a snapshot
		synchronized (this)
		{
			if (mChangeListeners == null || mChangeListeners.size() == 0)
			{
				return;
			}
			targets = (Vector) mChangeListeners.clone();
		}

		int len = targets.size();

		for (int i = 0; i < len; i++)
		{
			ChangeListener cl = (ChangeListener) targets.elementAt(i);
			cl.stateChanged(new ChangeEvent(this));
		}
	}

	/**
	 * Order matters: resources are replaced before jbInit reads label text, jbInit creates the
	 * layout before loadDefaults fills the fields, and listeners are attached last. An empty
	 * mnemonic string makes charAt(0) throw.
	 */
	private void initialize()
	{
		mChangeListeners = new Vector();

		if (!Beans.isDesignTime())
			res = mServ.getResources();

		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		loadDefaults();

		try
		{
			Properties prop = mServ.getDefaultProperties();
			String bgImg = prop.getProperty("image");
			if ( mApp == null )
			{
				// Without an applet the background is login.gif from the classpath; the image
				// property is used only for applets, and a NullPointerException from a missing
				// image is absorbed below.
				URL loc = getClass().getResource("/login.gif");
				mImageIcon = new ImageIcon(loc);
			}
			else
				mImageIcon = mServ.loadImageIcon(bgImg);
		}
		catch (NullPointerException ne)
		{
		}

		// The connect toggle gets a listener and mnemonic only when the connection section is
		// allowed, matching jbInit, which adds it to the button row only then.
		if (mShowConnectInfoAtAll)
		{
			connectButton.addActionListener(this);
			String mnemonic = res.getString("connect.info.mnemonic");
			connectButton.setMnemonic(mnemonic.charAt(0));
		}

		loginButton.addActionListener(this);
		String mnemonic = res.getString("login.mnemonic");
		loginButton.setMnemonic(mnemonic.charAt(0));
		cancelButton.addActionListener(this);
		mnemonic = res.getString("cancel.mnemonic");
		cancelButton.setMnemonic(mnemonic.charAt(0));
		password.addActionListener(this);
		number.addActionListener(this);
		loginname.addActionListener(this);
		database.addActionListener(this);
		database.addFocusListener(this);
		number.addFocusListener(this);
		password.addFocusListener(this);
		loginname.addFocusListener(this);

		setOpaque(false);

		repaint();
	}

	//----- Set up the dialog -----------------------------------------------------

	private void jbInit() throws Exception
	{
		loginNameL.setHorizontalAlignment(SwingConstants.RIGHT);
		loginNameL.setText(res.getString("username"));

		// Grid rows: 0 user name, 1 password, 2 section header across three columns, 3 host, 4
		// port, 5 button row; labels sit in column 0 and fields span columns 1 and 2.
		setLayout(gridBagLayout1);

		passL.setHorizontalAlignment(SwingConstants.RIGHT);
		passL.setText(res.getString("password"));
		loginname.setColumns(10);

		password.setColumns(10);
		connectButton.setText(res.getString("connect.info"));

		loginButton.setText(res.getString("login"));
		cancelButton.setText(res.getString("cancel"));

		buttonPanel.setLayout(gridBagLayout3);

		portL.setHorizontalAlignment(SwingConstants.RIGHT);
		portL.setText(res.getString("number"));
		hostL.setHorizontalAlignment(SwingConstants.RIGHT);
		hostL.setText(res.getString("host"));

		database.setColumns(10);
		number.setColumns(10);

		sectionHeader.setLayout(new BorderLayout());
		connectTitle = new JLabel(res.getString("extended.title"));

		loginname.setOpaque(false);

		add(loginNameL,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 0, 0), 0, 0));

		add(passL,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(7, 10, 0, 0), 0, 0));

		add(sectionHeader,  new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 0), 0, 0));
		sectionHeader.add(connectTitle, BorderLayout.WEST);

		add(hostL, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
		add(portL,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(7, 10, 0, 0), 0, 0));

		add(buttonPanel,  new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0
			 , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 5), 0, 0));
		// Replaces the GridBagLayout set on the button row above; the connect toggle goes west and
		// the login and cancel pair east.
		buttonPanel.setLayout(new BorderLayout( 10, 5 ) );

		if ( mShowConnectInfoAtAll )
			buttonPanel.add( connectButton, BorderLayout.WEST);

		JPanel p = new JPanel(new GridLayout(1,2));
		p.add(loginButton);
		p.add(cancelButton);
		buttonPanel.add( p, BorderLayout.EAST );

		add(loginname,  new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 0, 25), 0, 0));
		add(password,  new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(7, 10, 0, 25), 0, 0));
		add(database,  new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 25), 0, 0));
		add(number,  new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(7, 10, 0, 25), 0, 0));
	}

	/**
	 * Detaches the button row so a caller can place it elsewhere; its buttons still report to this
	 * panel's actionPerformed.
	 */
	public JPanel getCommandButtons()
	{
		remove( buttonPanel );
		return buttonPanel;
	}

	/**
	 * Runs when the panel gains a native peer: applies the initial visibility of the connection
	 * section and sets the toggle to match before focusing the user name.
	 */
	public void addNotify()
	{
		super.addNotify();

		PI18nHelper.setFontStyle(connectTitle, Font.BOLD);
		displayConnectionInfo(mShowConnectInfoInitially);
		connectButton.setSelected(mShowConnectInfoInitially);

		// set the focus in the login window at first display
		loginname.requestFocus();
		loginname.requestFocus();
		LookAndFeel.installColors(sectionHeader,"Header.background","Header.foreground");
	}

	/**
	 * The cast holds because only text fields, including the password field, register this
	 * listener. Text is selected only while the login button is enabled, which is false during a
	 * login attempt.
	 */
	public void focusGained(FocusEvent e)
	{
		JTextField tf = (JTextField)e.getSource();
		if ( loginButton.isEnabled())
			tf.selectAll();
	}

	public void focusLost(FocusEvent e)
	{

	}

	//----- Action handler --------------------------------------------------------

	public void actionPerformed(ActionEvent event)
	{
		// Return in the user name or password field logs in only with a non-empty password,
		// otherwise focus moves to the password; return in host or port needs a non-empty port.
		// Field sources never match a button below, so a login is not run twice.
		Object src = event.getSource();
		String p = null;
		// Return on login name or password triggers a login
		if (src == loginname || src == password)
		{
			p = getPassword();

			if (p != null && p.length() != 0)
			{
				handleLogin();
			}
			else
			{
				password.requestFocus();
				return;
			}
		}
		// Allow return in host and port
		else if (src == database || src == number)
		{
			p = number.getText();
			if (p != null && p.length() != 0)
			{
				handleLogin();
			}
			else
			{
				number.requestFocus();
				return;
			}
		}

		if (src == loginButton)
			handleLogin();
		else if (src == cancelButton)
		{
			if (!dontExit)
			{
				// Ends the whole JVM with status 0.
				System.exit(0);
			}
			else
			{
				fireChangeEvent();
			}
		}
		else if (src == connectButton)
			displayConnectionInfo(connectButton.isSelected());
	}

	//----- Internal routines -----------------------------------------------------

	private void displayConnectionInfo(boolean visible)
	{
		// Shows or hides the header, host and port rows together; when shown, focus moves to the
		// host field.
		sectionHeader.setVisible(visible);
		hostL.setVisible(visible);
		database.setVisible(visible);
		portL.setVisible(visible);
		number.setVisible(visible);

		if (visible == true)
		{
			database.requestFocus();
		}
	}

	// Handle the password reason code returned at login.
	private void actionReasonCode(int reasonCd)
	{
		// Acts on the reason code read after connecting: 0 does nothing, 2 and 6 show a message
		// and exit, 4 always opens the temporary login, and 5 opens it only when
		// change.expired.password is "true" in any case, otherwise exits. Any other code is
		// ignored.
		if(reasonCd == 0)
		{		
			return;
		}
		else if(reasonCd == 2)
		{
			JOptionPane.showMessageDialog(null,res.getString("login.reason.fail.error"));
			System.exit(0);
		}
		else if(reasonCd == 4 )
		{
			displayTempLogin(reasonCd);
		}
		else if(reasonCd == 5)
		{
			
			String showTempLogin =  PClientContext.getServices().getDefaultProperties().getProperty("change.expired.password");
				if("true".equalsIgnoreCase(showTempLogin) )
				{
					displayTempLogin(reasonCd);
				}
				else
				{
					JOptionPane.showMessageDialog(null, res.getString("login.reason.expired.error"));
					System.exit(0);
				}		
		}
		else if(reasonCd == 6)
		{
			JOptionPane.showMessageDialog(null,res.getString("login.reason.invalid.error"));
			System.exit(0);
		}
	}
	/**
	* Display the temporary login window; exit if no new password is given
	*/
	private void displayTempLogin(int reasonCd)
	{
			// A null result exits the application; a non-null value is not used further here.
			PIATempLogin t = new PIATempLogin(reasonCd);
			String normalPassword = t.getText();
			if(normalPassword == null)
				System.exit(0);
	}
	/**
	 * Try to log in to the indicated Infranet
	 */
	private void handleLogin()
	{
		boolean status = false;

		// Both buttons stay disabled during the attempt; every path that lets the user retry
		// enables them again.
		loginButton.setEnabled(false);
		cancelButton.setEnabled(false);
		loginname.requestFocus();

		//Login through your own authentication mechanisms
		Properties prop = PClientContext.getServices().getDefaultProperties();
		// When this property names a class, it is created once through its no-argument constructor
		// and cached in authMod. The parent window is hidden during authenticate: status 1 exits
		// with 1, status 0 restores the window and buttons and returns, and any other status
		// continues to the normal login with the window still hidden. Any exception, such as an
		// unknown class, exits with 1.
		String module = prop.getProperty("portal.authentication.module");
		if(module!= null)
		{
		    try
		    {
			     parentWindowVisibility(false);
			     if(authMod ==null)
					authMod = (AuthModule)Class.forName(module).newInstance();
		    
		 	     // Call your own authentication module.			

			     int authStatus = authMod.authenticate(loginname.getText(),
												      database.getText(),
									    		      number.getText());
			     if(authStatus ==1)
				    System.exit(1);
			     else if(authStatus ==0)
			     {
				  	parentWindowVisibility(true);
				  	loginButton.setEnabled(true);
				  	cancelButton.setEnabled(true);
				  	return;

			     }
				// Authentication succeeded. Proceed to normal
				// login operations.
		     }
		     catch(Exception ex)
		     {
			  System.out.println("Problems instantiating " + module);
			  System.exit(1);
		     }
		}

		String url = null;

		//Append Services
		if ( service == null ) service = SERVICE_DEF;

		try
		{
			StringBuffer buff = new StringBuffer();
			buff.append(PCP_PROTOCOL);
			buff.append(URLEncoder.encode(loginname.getText(),"UTF-8"));
			buff.append(":");
			buff.append(URLEncoder.encode(getPassword(),"UTF-8"));
			buff.append("@");
			buff.append(database.getText());
			buff.append(":");
			buff.append(number.getText());
			buff.append(service);
			url = buff.toString();

		}
		catch (Exception exx)
		{
			// If encoding fails, url stays null and connect receives null.
			DefaultLog.log(" Exception while preparing the URL"+url);
		}
		try {
		    // Reset on each attempt so the generic failure message is held back only for the
		    // current attempt.
		    isServicesDown = false;
			status = mServ.connect(loginname.getText(), getPassword(), url);
			// The reason code is read only when a context exists; otherwise passwdStatus keeps its
			// earlier value, -1 at first.
			if(mServ.getContext()!= null)
				passwdStatus = mServ.getContext().getReasonCode();
			
		} catch (RemoteException re){
		     // A RemoteException caused by an EBufException with error 27 or 57 shows the
		     // services-not-up message and sets isServicesDown so the bad-login message is
		     // skipped; other remote errors and IllegalArgumentException just leave status false.
		     if (((re.getCause()) instanceof EBufException))
		     {
				if((((EBufException)(re.getCause())).getError() == 27) || (((EBufException)(re.getCause())).getError() == 57))
				{
					mServ.errorMsg( this, "applet.servicesnotup", null, true );
					isServicesDown = true;
				}
				}
				} catch (IllegalArgumentException iae){
		}

		if (status)
		{
			// Check permissions of this application
 			PRestriction rest = PRestriction.getRestriction("/ClientTool/CustomerCenter");
 			
 			// A user whose id is 2 skips this check; any other user needs a nonzero change or view
 			// restriction on this path, or the application reports an error and exits with 1.
 			if ( mServ.getContext().getUserID().getId() != 2 && rest.getChangeRestriction() == 0 && rest.getViewRestriction() == 0 )
 			{
 				failCount++;
 				mServ.errorMsg( this, res.getString("login.perm.error"), null, true );
 				System.exit(1);
 			}

			// If Customized login through authentication mechanisms; Call its post service.

			if(authMod != null)
				 authMod.postInfranetAuthenticate(); // call if anything to be done after login

			// Run after login stuff in separate thread
			mServ.invokeInThread( new Runnable()
			{
				// Runs after a successful login on the thread chosen by invokeInThread: notifies
				// the applet, or the change listeners when there is none. The reason code is acted
				// on only after the preferences are stored, so when local saving is off or storing
				// throws, actionReasonCode is not reached.
				public void run()
				{
					if (mApp != null)
					{
						mApp.handleLoginAccepted();
					}
					else
					{
						fireChangeEvent();
					}

					// Save the prefs
					try
					{
						if (!mSaveConnectionInfoLocally)
						{
							return;
						}
						// mLocalPrefs is created only in parseURL; if it was never created, the
						// resulting NullPointerException is absorbed by the catch below.
						mLocalPrefs.put("login", loginname.getText());
						mLocalPrefs.put("host",  database.getText());
						mLocalPrefs.put("port",  number.getText());
						StringBuffer buff = new StringBuffer(20);
						buff.append(System.getProperty("user.home"));
						buff.append(System.getProperty("file.separator"));
						buff.append(PROP_FILE);
						FileOutputStream  os = new FileOutputStream(buff.toString());
						try
						{
							mLocalPrefs.store(os,null);
						}
						finally
						{
							os.close();
						}
						// Cleared after storing, so the object no longer holds the values loaded
						// from the file.
						mLocalPrefs.clear();
						actionReasonCode(passwdStatus);
					}
					catch (Exception ex)
					{
						// Just catch the exception; it doesn't matter if it fails.
					}
				}
			}
							 );
		}
		else
		{
			// With the default limit of 3, failures one and two restore the window and buttons and
			// the third exits with status 1. The window is shown again because the
			// authentication-module path hid it.
			failCount++;
			if(!isServicesDown) {
				mServ.errorMsg( this, "applet.badlogin", null, true );
				}
			if (failCount < maxFailCount)
			{
				parentWindowVisibility(true);
				loginButton.setEnabled(true);
				cancelButton.setEnabled(true);
			}
			else
			{
				System.exit(1);
			}
		}
	}

	/**
	 * Walks up the parent chain to the first JDialog or JFrame, so the panel must sit inside one
	 * of them; the loop has no other stopping point.
	 */
	private void parentWindowVisibility(boolean visible)
	{
		// find the enclosing dialog or frame
		Component component = this.getParent();
		while (!((component instanceof javax.swing.JDialog) || (component instanceof javax.swing.JFrame)))
			component = component.getParent();
		if (component instanceof javax.swing.JDialog)
			((javax.swing.JDialog) component).setVisible(visible);
		else if (component instanceof javax.swing.JFrame)
			((javax.swing.JFrame) component).setVisible(visible);
	}

	// Retrieve the current connect info and display it
	private void loadDefaults()
	{
		// Picks the server by services type: applets by code base, otherwise by the application
		// services class. Only the first possible connection is used, and any failure, such as a
		// failed cast, an empty array or a parse error, is swallowed so the form still appears.
		try
		{
			PBAServer serv = null;

			if (mApp != null)
				serv = ((PAppletServices)mServ).getServer(mApp.getCodeBase());
			else if (mServ instanceof PClientApplicationServices)
				serv = ((PClientApplicationServices)mServ).getServer();
			else
				serv = ((PApplicationServices)mServ).getServer();

			String[] hosts = serv.getPossibleConnections();

			String url = hosts[0]; // Just use the first one

			if (url != null)
				parseURL(url);
		}
		catch (Exception e)
		{  // Just catch the exception; it doesn't matter...we still
		} // put up the dialog
	}

	/**
	 * File name under user.home that holds the saved login, host and port.
	 */
	private final static String PROP_FILE = ".custcent.prop";

	/**
	* Parse the url passed in and load the various fields
	*/
	private void parseURL(String cStr) throws ParseException
	{
		int idx = cStr.indexOf("://");
		if (idx == -1)
			throw new ParseException("Missing protocol", 0);

		if (!cStr.substring(0, idx).equalsIgnoreCase("pcp"))
			throw new ParseException("Illegal protocol", 0);

		// We can deal with a trailing service here, if available
		int idx2 = cStr.indexOf("/", idx+3);

		String hostInfo = null;
		if (idx2 == -1)
		{
			hostInfo = cStr.substring(idx+3).trim();
		}
		else
		{
			hostInfo = cStr.substring(idx+3, idx2);
		}

		String user = null;
		String pass = null;

		int at = hostInfo.indexOf("@");
		if (at != -1)
		{
			String usr = hostInfo.substring(0,at);
			hostInfo = hostInfo.substring(at+1).trim();
			// Splits at the first colon, so a password may itself contain colons.
			int pws = usr.indexOf(":");
			if (pws == -1)
				user = usr;
			else
			{
				user = usr.substring(0, pws);
				pass = usr.substring(pws+1).trim();
			}
		}

		String host = null;
		String port = null;

		int colon = hostInfo.indexOf(":");
		if (colon == -1)
			throw new ParseException("Missing Port",idx);

		host = hostInfo.substring(0, colon);
		port = hostInfo.substring(colon+1).trim();

		if (host != null)
			database.setText(host);
		if (port != null)
			number.setText(port);
		if (user != null)
			loginname.setText(user);
		if (pass != null)
			password.setText(pass);

		// Saved values for login, host and port override those from the URL, but not the password.
		// The file is read only when the connection section is allowed or local saving is on; a
		// missing or unreadable file is logged at level 2 and the URL values stay.
		if ( mShowConnectInfoAtAll || mSaveConnectionInfoLocally)
		{
			mLocalPrefs = new Properties();
			try
			{
				StringBuffer buff = new StringBuffer(20);
				buff.append(System.getProperty("user.home"));
				buff.append(System.getProperty("file.separator"));
				buff.append(PROP_FILE);
				FileInputStream in = new FileInputStream(buff.toString());
				try
				{
					mLocalPrefs.load(in);
				}
				finally
				{
					in.close();
				}
				user = mLocalPrefs.getProperty("login");
				if (user != null)
					loginname.setText(user);
				host = mLocalPrefs.getProperty("host");
				if (host != null)
					database.setText(host);

				port = mLocalPrefs.getProperty("port");
				if (port != null)
					number.setText(port);
			}
			catch (Exception ex)
			{
				if ( DefaultLog.doLog(2) )
				{
					DefaultLog.log(this, 2, ex);
				}
			}
		}

		// Extract the service part of the url, if any
		service = null;
		if (idx2 != -1)
		{
			service = cStr.substring(idx2).trim();
			int inst = service.indexOf(":");
			if (inst != -1)
			{
				String instStr = service.substring(inst+1);
				service = service.substring(0, inst) + " " + instStr;
			}
		}
	}

	private String getPassword()
	{
		// An empty field yields an empty string, never null.
		char[]  pass = password.getPassword();

		return new String(pass);
	}

	//----- Local variables -------------------------------------------------------

	private boolean dontExit = false;

	GridBagLayout   gridBagLayout1  = new GridBagLayout();
	GridBagLayout   gridBagLayout2  = new GridBagLayout();
	GridBagLayout   gridBagLayout3  = new GridBagLayout();
	JLabel      loginNameL  = new JLabel();
	JLabel      passL   = new JLabel();
	JLabel      portL   = new JLabel();
	JLabel      hostL   = new JLabel();
	JTextField      loginname   = new JTextField();
	JPasswordField  password    = new JPasswordField();
	JTextField      database    = new JTextField();
	JTextField      number      = new JTextField();
	JButton     loginButton = new JButton();
	JButton     cancelButton    = new JButton();
	JToggleButton       connectButton   = new JToggleButton();
	JPanel      buttonPanel     = new JPanel();
	JPanel  sectionHeader   = new JPanel();
	JLabel  connectTitle;

	/**
	 * Created only by parseURL; read there and written after a successful login.
	 */
	Properties  mLocalPrefs;
	boolean     mSaveConnectionInfoLocally = true;
	boolean     mShowConnectInfoInitially = false;
	boolean     mShowConnectInfoAtAll = true;

	//Login Through your own authentication mechanisms.
	AuthModule authMod = null;
	/**
	 * Default limit of failed logins, overridden by login.connection.max.failure.
	 */
	private int maxFailCount = 3 ;
	int failCount = 0;
	/**
	 * Stays -1 until a connection yields a context to read the reason code from.
	 */
	int passwdStatus = -1;
	private boolean isServicesDown = false;
}

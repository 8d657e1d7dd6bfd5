/*
 * Lazily gets a PortalContext for the customizer by showing a modal login dialog the first time
 * getContext runs, then caches the context from client services in a static field. getContext
 * builds an instance only while that field is null. The constructor shows the dialog and reads the
 * context once the dialog has closed. The dialog loads its login panel class by name and forwards
 * listener registration to it by reflection. okToExit must be called before the dialog is built to
 * change its cancel behavior.
 */
package com.portal.bas.comp;

import com.portal.bas.PClientContext;
import com.portal.bas.PClientServices;
import com.portal.pcm.PortalContext;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * The <code>PCustomizerLogin</code> provides a login dialog that 
 * the BAS customizer uses to log on to Infranet.  Singleton Design Pattern
 */
class PCustomizerLogin {

	private static PortalContext context;
	/**
	 * Read only while a LoginDialog is being constructed; while false, the panel is told not to
	 * exit on cancel.
	 */
	private static boolean mOkToExitOnCancel = false;

	private PCustomizerLogin() {
		if(context == null)
		{	
			connectDialog(); // no connection, need user logon.
			// Runs after connectDialog returns, which for this modal dialog happens only once it
			// has been closed.
			context = PClientContext.getServices().getContext();
		}
	}
	
	/**
	 * Return portal context of this logon.
	 */
	public static synchronized PortalContext getContext() {
		if (context == null)
			new PCustomizerLogin() ;
		return context;
	}
	
	/**
	 * Pop-up login dialog
	 */
	private void connectDialog() {
		LoginDialog dlg = new LoginDialog((Frame)null, "Login information", true);
		LoginHandler handler = new LoginHandler(dlg);
		// The handler is attached before setVisible because setVisible blocks on this modal
		// dialog.
		dlg.addChangeListener(handler);
		dlg.setVisible(true);
    }

	public static void okToExit(boolean b) {
		mOkToExitOnCancel = b;
	}
	
	/**
	 * The <code>LoginDialog</code> is a dialog used in initialization
	 */
	class LoginDialog extends JDialog
	{
	    LoginDialog(Frame frame, String s, boolean b)
		{
			super(frame, s, b);
			setResizable(false);
			getContentPane().setLayout(new BorderLayout() );

			Class [] initArgsClass = new Class[1];
			Object [] initArgs = new Object[1];
			Constructor constructor;
			Method m;
						
			PClientServices cs = PClientContext.getServices();
			
			initArgsClass[0] = PClientServices.class;
			initArgs[0] = cs;
			
			try
			{
				// Any failure in this block, such as the class, constructor or a method not being
				// found, is printed and leaves the dialog partly built.
				cls = Class.forName("com.portal.app.comp.PIALoginPanel");
				
				constructor = cls.getConstructor(initArgsClass);
				loginPanel = constructor.newInstance(initArgs);

				getContentPane().add((JPanel)loginPanel, BorderLayout.CENTER);
				Object result;
				m = cls.getMethod("getCommandButtons", null);
				result = m.invoke(loginPanel, null);

				getContentPane().add( (JPanel)result, BorderLayout.SOUTH);
				
				if(!mOkToExitOnCancel)
				{
					parameterType[0] = Boolean.class;
					args[0] = Boolean.TRUE;
					m = cls.getMethod("dontExitOnCancel", parameterType);
					m.invoke(loginPanel, args);
				}

				Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
				pack();
				getSize();
				// The fixed size replaces the packed one; on a 1280x1024 screen the dialog lands
				// at ((1280-295)/2, (1024-260)/2) = (492, 382).
				setSize( WIDTH, HEIGHT );
				
				setLocation((d.width - WIDTH)/2, (d.height - HEIGHT)/2);				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
	    }

	    public void addChangeListener(ChangeListener l)
	    {
			try
			{
				// parameterType and args are shared one-element arrays, so element 0 is
				// overwritten before every reflective call.
				parameterType[0] = ChangeListener.class;
				args[0] = l;
				Method m;
				m = cls.getMethod("addChangeListener", parameterType);
				m.invoke(loginPanel, args);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
	    }

	    public void removeChangeListener(ChangeListener l)
	    {
			try
			{
				parameterType[0] = ChangeListener.class;
				args[0] = l;
				Method m;
				m = cls.getMethod("removeChangeListener", parameterType);
				m.invoke(loginPanel, args);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		Class [] parameterType = new Class[1];
		Object [] args = new Object[1];
		Class cls;
		
	    private Object loginPanel;

 	    private static final int HEIGHT = 260;
		private static final int WIDTH = 295;
	}
}

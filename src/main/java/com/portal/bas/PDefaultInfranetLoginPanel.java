/*
 * Builds a login form for a PInfranetApplet. Label and button text come from the applet's resource
 * bundle, and a GridBagLayout places the username and password rows above a login button. Pressing
 * the button passes both field values to the services' doLogin. On success, handleLoginAccepted
 * runs through invokeInThread; otherwise the applet.badlogin error message is shown.
 */
package com.portal.bas;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class PDefaultInfranetLoginPanel
	extends JPanel
{
	private JPasswordField password;
	private JTextField username;
	private PInfranetApplet mApp;

	public PDefaultInfranetLoginPanel(PInfranetApplet app)
	{
		super();

		// sanity check
		if (app == null)
		{
			// A null app is rejected at once, since the resource lookup and the button listener
			// both go through it.
			throw new IllegalArgumentException();
		}

		// remember our parent
		mApp = app;

		// get this app's resources
		ResourceBundle res = app.getServices().getResources();

		setLayout(new GridBagLayout()); 

		JLabel jLabel1 = new JLabel();
		jLabel1.setText(res.getString("username"));
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		// Placement comes from the GridBag constraints; the layout manager resets these bounds
		// whenever it lays out the panel.
		jLabel1.setBounds(251,73,66,15);

		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		// Labels sit in column 0 with a 10-pixel gap on their right; the first row has a 12-pixel
		// top inset and the second a 9-pixel one.
		gbc.insets = new Insets(12,0,0,10);
		((GridBagLayout)getLayout()).setConstraints(jLabel1, gbc);

		add(jLabel1);


		JLabel jLabel2 = new JLabel();
		jLabel2.setText(res.getString("password"));
		jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel2.setBounds(253,101,61,15);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(9,0,0,10);
		((GridBagLayout)getLayout()).setConstraints(jLabel2, gbc);

		add(jLabel2);

		username = new JTextField();
		username.setHorizontalAlignment(SwingConstants.LEFT);
		username.setBounds(327,71,129,19);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		// Each text field spans columns 1 and 2 and stretches horizontally; ipadx adds 5 pixels to
		// its width.
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(12,0,0,0);
		gbc.ipadx = 5;
		((GridBagLayout)getLayout()).setConstraints(username, gbc);

		add(username);

		password = new JPasswordField();
		password.setHorizontalAlignment(SwingConstants.LEFT);
		password.setBounds(327,99,129,19);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(9,0,0,0);
		gbc.ipadx = 5;
		((GridBagLayout)getLayout()).setConstraints(password, gbc);

		add(password);

		JButton jButton1 = new JButton();
		jButton1.setText(res.getString("login"));
		jButton1.setBounds(357,128,69,25);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.NONE;
		// The button takes only column 1 of row 2, with 30 pixels of padding on each side.
		gbc.insets = new Insets(10, 30, 0, 30);
		((GridBagLayout)getLayout()).setConstraints(jButton1, gbc);

		add(jButton1);
		jButton1.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					if (mApp.getServices().doLogin(username.getText(),
												   password.getText()))
					{
						// doLogin runs on the event thread that delivered the click; only the
						// handling of an accepted login is handed to invokeInThread.
						mApp.getServices().invokeInThread(new Runnable()
						{
							public void run()
							{
								mApp.handleLoginAccepted();
							}
						} );
					}
					else
					{
						mApp.getServices().errorMsg(mApp,
												   "applet.badlogin",
												   null,
												   true);
					}
				}
			}
		);
	}

}

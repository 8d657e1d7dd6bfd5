/*
 * Shows a modal dialog that takes a new password twice and saves it. The dialog appears while the
 * object is being constructed, because jbInit ends with setVisible(true), so the constructor does
 * not return until the dialog is hidden. Pressing Enter in either field, or clicking the button,
 * runs entryValidation. When both fields are non-empty and equal, it calls upTempPass, which runs
 * opcode 4 to find the account of the logged-in service. It then runs opcode 86 with the clear
 * password and a status derived from mLastStatus, and reconnects the context with the new
 * password. Afterwards getText gives the accepted password, or null if the window was closed.
 */
package com.portal.app.comp;

import com.portal.app.util.CustomerValErrorData;
import com.portal.app.util.CustomerValErrorParser;
import com.portal.bas.PApplicationServices;
import com.portal.bas.PClientContext;
import com.portal.bas.PClientServices;
import com.portal.bas.PModelHandle;
import com.portal.bas.comp.PIACustomizablePanel;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.fields.FldAccountObj;
import com.portal.pcm.fields.FldPasswdClear;
import com.portal.pcm.fields.FldPasswdStatus;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldProgramName;
import com.portal.pcm.fields.FldServices;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

/**
 * Modal dialog that asks the user for a new password and stores it.
 */
public class PIATempLogin extends JDialog implements ActionListener{

    /**
     * Every label, title and error text below is looked up by key in this bundle.
     */
    ResourceBundle res = PIACustomizablePanel.getBundle("com.portal.app.comp.AppViewResources");
    private static int mainPaneHeight           = 170;
    private static int mainPaneWidth            = 250;
    /**
     * Set to the screen width and height in jbInit; used only to place the dialog.
     */
    private int x=0;
    private int y=0;
    JButton loginButton;
    JLabel passwordL, retypePasswordL, messageL;
    JPasswordField password, retypePassword;
    JPanel buttonPanel = new JPanel();
    String newPassword,oldPassword;
    /**
     * Only the int constructor sets this; the other constructors leave 0, which makes upTempPass
     * store status 0.
     */
    private int mLastStatus = 0;
    
    /**
     * Creates the dialog with the last password status, which is used
     * to determine the status the new password is stored with.
     * @param status The old status.
     */
    public PIATempLogin(int status){
        // The owner is a new hidden frame, and true makes the dialog modal. Closing or a
        // successful save disposes this frame through getOwner(), which also disposes the dialog
        // it owns.
        super(new JFrame(),"",true);
        mLastStatus = status;
        try {
                // Returns only after the modal dialog is hidden; any exception is printed and
                // construction still completes.
                jbInit();
        }catch (Exception ex){
                ex.printStackTrace();
        }
    }
    
    public PIATempLogin(){
        super(new JFrame(),"",true);
        try {
                jbInit();
        }catch (Exception ex){
                ex.printStackTrace();
        }
    }
    
    /**
     * @param oldPwd the old password
     */
    public PIATempLogin(String oldPwd){
        super(new JFrame(),"",true);
        oldPassword = oldPwd;
        try {
                jbInit();
        }catch (Exception ex){
                ex.printStackTrace();
        }
    }
    private void jbInit() throws Exception{

        GridBagLayout gbLayout = new GridBagLayout();
        getContentPane().setLayout(gbLayout);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        x = screen.width;
        y = screen.height;
        // For a 1920x1080 screen: 960 - 125 + 50 = 885 and 540 - 85 + 50 = 505, so the dialog sits
        // 50 pixels right of and below the exact centre.
        setBounds(x/2 - PIATempLogin.mainPaneWidth/2 + 50,y/2 - PIATempLogin.mainPaneHeight/2 + 50,
                         PIATempLogin.mainPaneWidth,PIATempLogin.mainPaneHeight);
        setTitle(res.getString("login.temp.title"));
        messageL = new JLabel(res.getString("login.temp.default.normalpass.msg"));
        passwordL = new JLabel(res.getString("login.temp.default.newpass.label"));
        password = new JPasswordField();
        password.setColumns(10);
        // Enter in a password field fires actionPerformed, so it runs the same check as the
        // button.
        password.addActionListener(this);
        retypePasswordL = new JLabel(res.getString("login.temp.default.retypenewpass.label"));
        retypePassword = new JPasswordField();
        retypePassword.setColumns(10);
        retypePassword.addActionListener(this);
        getContentPane().add(messageL, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0 ,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        getContentPane().add(passwordL, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, new Insets(20, 10, 0, 0), 0, 0));
        passwordL.setHorizontalAlignment(SwingConstants.RIGHT);
        getContentPane().add(retypePasswordL, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, new Insets(7, 10, 0, 0), 0, 0));
        retypePasswordL.setHorizontalAlignment(SwingConstants.RIGHT);
        getContentPane().add(password, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        getContentPane().add(retypePassword, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, new Insets(7, 10, 0, 0), 0, 0));
        getContentPane().add(buttonPanel, new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0 ,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, new Insets(38, 0, 0, 0), 0, 0));
        buttonPanel.setLayout(new BorderLayout());
        loginButton = new JButton(res.getString("login"));
        loginButton.addActionListener(this);
        JPanel p = new JPanel(new GridLayout(1,2));
        p.add(loginButton);
        buttonPanel.add(p,BorderLayout.EAST);
        setResizable(false);
        addWindowListener(new ChangePasswordWindowAdapter());
        // Must stay last: setVisible on a modal dialog blocks, so every component and listener has
        // to be attached first.
        setVisible(true);
    }
    class ChangePasswordWindowAdapter extends WindowAdapter {
        /**
         * Focus moves to the first field only on the first activation. Later activations, such as
         * returning from an error box, keep the focus that entryValidation chose.
         */
        private boolean firstTime = true;
        public void windowActivated(WindowEvent evt) {
        if (firstTime) {
            password.requestFocus();
            firstTime = false;
        }
        }
        public void windowClosing(WindowEvent evt) {
            // A null result tells callers of getText that no password was accepted.
            newPassword = null;
            setVisible(false);
            getOwner().dispose();
        }
        
    }
    /**
     *  Button and password field listener
     * @param event
     */
    public void actionPerformed(ActionEvent event) {
        Object object = event.getSource();
        // Both fields and the button lead to the same validation; events from any other source are
        // ignored.
        if (object == password || object == retypePassword) {
            entryValidation();
        } else if (object == loginButton) {
            entryValidation();    
        } 
    }
    private void entryValidation()
    { 
        newPassword = password.getText();
        //When password fields are empty
        if (newPassword.equals("") || retypePassword.getText().equals("")) {
            // If both fields are empty, focus goes to the first field; the retype field gets focus
            // only when it alone is empty.
            javax.swing.JOptionPane.showMessageDialog(null, res.getString("login.temp.entry.error"), "Error", javax.swing.JOptionPane.ERROR_MESSAGE );
            if (newPassword.equals("")) {
                password.requestFocus();
            }
            else if (retypePassword.getText().equals("")) {
                retypePassword.requestFocus();
            }
        }
        // When new password and retyped password match
        else if (newPassword.equals(retypePassword.getText())) {
            try
            {
                // Wraps the entered text in a model handle; upTempPass reads it back through
                // getModel().toString().
                PModelHandle modl = PClientServices.createModelHandle(password.getText(),"/");
                // If the update throws, the exception is only printed and the dialog stays open
                // for another try, with newPassword still holding the entered text.
                upTempPass(modl);
                setVisible(false); 
                getOwner().dispose();
            } catch ( Exception e ) 
            {
                e.printStackTrace();
            }
        } else {
            javax.swing.JOptionPane.showMessageDialog(null, 
                            res.getString("login.temp.mismatch.error"), 
                            "Error", javax.swing.JOptionPane.ERROR_MESSAGE );
            // Neither field is cleared; the user only retypes the second one.
            retypePassword.requestFocus();
        }
    }

    public void upTempPass(PModelHandle modl) throws RemoteException
    {
        // This is the clear password sent to the server.
        String passwd = modl.getModel().toString();

         PClientServices clSer = PClientContext.getServices();
        String appName = null;
        try{
             // The cast requires the client services to be PApplicationServices; a
             // ClassCastException is not caught here and reaches entryValidation.
             appName = ((PApplicationServices)clSer).getAppController().getAppName();
            PortalContext ctx = clSer.getContext();
         Poid serPoid = ctx.getUserID();

        FList inp = new FList();
        inp.set(FldPoid.getInst(), serPoid);
        // The account field is sent with a null poid, and the reply's value for it is read just
        // below.
        inp.set(FldAccountObj.getInst(), Poid.NULL_POID);
        Poid acctPoid=null;
                   
        // Look up the account of the logged-in service
        inp = ctx.opcode(4, inp);
        acctPoid = inp.get(FldAccountObj.getInst());
        // Update the password
        FList input = new FList();
        // The request is rebuilt for the update: the account poid and the program name go at the
        // top level, and the service poid, password and status go in element 0 of the services
        // array.
        inp= new FList(); 
        inp.set(FldPoid.getInst(),acctPoid);
        inp.set(FldProgramName.getInst(),appName);
        input.set(FldPoid.getInst(), serPoid);
        input.set(FldPasswdClear.getInst(), passwd);

        String password_type = PClientContext.getServices().getDefaultProperties().getProperty("change.expired.password");
        // For example, last status 5 with the property "true" (in any case) stores 2, but with the
        // property missing or other stores 0. Last status 4 stores 2 whatever the property, and
        // any other value stores 0.
        if (mLastStatus == 5 && "true".equalsIgnoreCase(password_type)) 
        {
            input.set(FldPasswdStatus.getInst(), 2);
        } 
        else if(mLastStatus == 4)
        {
            input.set(FldPasswdStatus.getInst(), 2);
        }
        else
        {
            input.set(FldPasswdStatus.getInst(), 0);
        }
        inp.setElement(FldServices.getInst(), 0, input);

        FList out = null;
        out = ctx.opcode(86, inp);
        // The context is closed before it reconnects with the field's text, which is the same
        // value as passwd.
        ctx.close(true);
        ctx.reconnectAfterUpdatePwd(password.getText());
        
    } catch(EBufException e)
                {

            // The exception is logged only when level 2 logging is enabled.
            if (DefaultLog.doLog (2)) {
                DefaultLog.log(this, 2, e);
            }
            FList error =e.getOpcodeFList();
            // When the failure carries an opcode flist, only the first parsed error's message and
            // field data are shown.
            if(error!=null)
            {
                        CustomerValErrorParser parser =new CustomerValErrorParser(error);
                        CustomerValErrorData[] data= parser.getErrorDataAsArray();
                        String errorMsg = data[0].getErrorMessage()+" "+data[0].getFieldData();
                        PClientContext.getServices().errorMsg(this,errorMsg,false);
                }
            // Every EBufException ends as this RemoteException. entryValidation catches it and
            // prints it, so the dialog stays open.
            throw new RemoteException("error.infranet");
        }  
    }
    public String getText () 
    {
        return newPassword;
    }
    
}

/*
 * Shows a card expiration date as two integer fields, month and year, split by a localized slash
 * label, and maps it to one MMYY model field. The constructor builds the layout and registers a
 * field delegate that keeps the model and display field descriptions and the help ID, which the
 * accessors forward to. viewDataChange splits an incoming value into the two fields; collectData
 * pads and joins them back and writes the result through the client services.
 */
package com.portal.app.comp;

import com.portal.bas.PClientContext;
import com.portal.bas.PClientServices;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PFieldComponent;
import com.portal.bas.PFieldComponentImpl;
import com.portal.bas.PModelHandle;
import com.portal.bas.PViewDataChangeEvent;
import com.portal.bas.comp.PIAIntegerField;
import com.portal.bas.comp.PIAPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Inspector text field for entering credit card expiration date.
 * Produces data in the form MMYY
 */
public class PIAExpirationField extends PIAPanel
    implements PFieldComponent
{
    /**
     * Created and registered in the constructor before any description is set; transient, so it is
     * left out of Java serialization.
     */
    protected transient PFieldComponentImpl mFImpl;

    protected PIAIntegerField mMonth;
    protected PIAIntegerField mYear;
    protected JLabel mSlash;
    
    public PIAExpirationField()
    {
        try
        {
            mFImpl = new PFieldComponentImpl(this);
            mFImpl.register();

            mMonth = new PIAIntegerField();
            mYear  = new PIAIntegerField();
            mSlash = new JLabel();
            setLayout(new GridBagLayout());

            // Month and year both take weight 1.0 and fill horizontally, so they share extra width
            // equally, while the slash in column 1 keeps its preferred size with 5-pixel gaps on
            // each side.
            add(mMonth, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                               GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                               new Insets(0,0,0,0), 0, 0));

            PClientServices srv = PClientContext.getServices();
            ResourceBundle bundle = srv.getResources();
            mSlash.setHorizontalAlignment(SwingConstants.CENTER);
            // The separator text is read from the client resource bundle, not fixed in code.
            mSlash.setText(bundle.getString("cc.panel.slash"));
            
            add(mSlash, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                               new Insets(0,5,0,5), 0, 0));

            add(mYear,  new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                                               GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                               new Insets(0,0,0,0), 0, 0));

            // Each part accepts at most two digits and may be left empty.
            mMonth.setColumns(3);    //"MM"
            mMonth.setAllowEmptyValue(true);
            mMonth.setNumDigitsAllowed(2);

            mYear.setColumns(3);    //"YY"
            mYear.setAllowEmptyValue(true);
            mYear.setNumDigitsAllowed(2);
            
            // Default model and display paths; the public setters can replace them later.
            setModelFieldDescription("FldPayinfo[1].FldInheritedInfo[0].FldCcInfo[0].FldDebitExp");
            setDisplayFieldDescription("FldPayinfoObj.FldCcInfo[0].FldDebitExp");
        }
        catch(RemoteException e)
        {
            // The exception is only printed; any construction steps after the failing call are
            // skipped.
            e.printStackTrace();
        }
    }

    public void unregister() throws RemoteException
    {
        // mImpl is the panel's inherited delegate, so both it and the field delegate must be
        // released.
        mImpl.unregister();
        mFImpl.unregister();
    }
    
    public String getControllerClassName() throws RemoteException
    {
        return "com.portal.bas.comp.PIAFieldController";
    }

    public void setModelHandle(PModelHandle data) throws RemoteException
    {
        mFImpl.setModelHandle(data);
    }

    /**
     * Resets the field and initializes to an empty string.
     */
    public void clear()
    {
        super.clear();
        mMonth.setText("");
        mYear.setText( "");
    }

    public void viewDataChange(PViewDataChangeEvent event) throws RemoteException
    {
        try
        {
            // Splits the MMYY value into month and year
            if(event.getDataName().equals("field"))
            {
                // For "0527" the month gets "05" and the year "27"; a null or empty value leaves
                // both parts as they are, and a one-character value makes substring throw, which
                // the catch below prints.
                String exp = (String)event.getData();

                if(exp != null && exp.length() != 0)
                {
                    mMonth.setText(exp.substring(0,2));
                    mYear.setText(exp.substring(2));

                    mMonth.setDefault();
                    mYear.setDefault();
                }
            }
        }
        catch(Exception re)
        {
            // Print to the console and continue
            re.printStackTrace();
        }
    }

    /**
     * Collects data in the field and stores it in the model.
     */
    public void collectData(PCollectDataEvent event)
    {
        try
        {
            /** Return if there is no model field to map to.
             */
            if(getModelFieldDescription() == null)
            {
                return;
            }

            // For reason 5, nothing is written unless the month or the year is dirty; other
            // reasons go on to build the value.
            if(event.getReason()==5 && !(mMonth.isDirty())&&!(mYear.isDirty()))
            {
                return;
            }

            PModelHandle model = null;
            StringBuffer  val = null;

            model = event.getModel();
            // A one-digit month gets a leading zero, so month "5" and year "7" give "05", then
            // "057", then "0507".
            val   = new StringBuffer(mMonth.getText());
            if(val.length() == 1) 
            {
                val = val.insert(0, '0');
            }
            val = val.append(mYear.getText());
            // With the month already at two digits, a length of 3 means a one-digit year, so a
            // zero goes before it: "12" and "3" become "1203".
            if(val.length() == 3) 
            {
                val = val.insert(2, '0');
            }
            // An empty result, from an empty month and year, leaves the model field unset.
            if(val != null && val.length() > 0)
            {
                PClientContext.getServices().setModelField(model, getModelFieldDescription(), val.toString());
            }
        }
        catch(Exception ex)
        {
            // Print to the console and continue
            ex.printStackTrace();
        }
    }
    /**
     * The description, format and help ID accessors all keep their values in the field delegate.
     */
    public void setModelFieldDescription(String fieldDesc) throws RemoteException
    {
        mFImpl.setModelFieldDescription(fieldDesc);
    }
    public String getModelFieldDescription()
        throws RemoteException
    {
        return mFImpl.getModelFieldDescription();
    }

    public void setDisplayFieldDescription(String fieldDisp)
        throws RemoteException
    {
        mFImpl.setDisplayFieldDescription(fieldDisp);
    }
    public String getDisplayFieldDescription()
        throws RemoteException
    {
        return mFImpl.getDisplayFieldDescription();
    }

    public void setDisplayFieldFormat(String fieldForm)
        throws RemoteException
    {
        mFImpl.setDisplayFieldFormat(fieldForm);
    }

    public String getDisplayFieldFormat()
        throws RemoteException
    {
        return mFImpl.getDisplayFieldFormat();
    }
    public void setHelpID(String id)
    {
        mFImpl.setHelpID(id);
    }
    public String getHelpID()
    {
        return mFImpl.getHelpID();
    }
}

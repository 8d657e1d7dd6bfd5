package com.portal.bas;

import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpBroker;

/**
 * Client-side delegate that keeps the display format string and builds its formatter lazily from
 * it.
 */
public class PFieldDelegate extends PComponentDelegate
                    implements Serializable {
    /**
     * Constructor.
     */
    public PFieldDelegate(PAppFieldComponent comp) throws RemoteException {
        super(comp);
    }

    /**
     * Set the field display format to use. The formatter is rebuilt
     * from this format the next time it is requested.
     *
     * @param fieldForm the string descripton which specifies how to format
     *  the data into a string format.
     */
    public void setDisplayFieldFormat(String fieldForm) throws RemoteException {
        // Null is rejected. If no format is ever set, getFormatter falls back to the shared "{0}"
        // formatter.
        if(fieldForm == null) {
            throw new NullPointerException();
        }
        mFieldForm = fieldForm; 

	// Clearing the formatter makes getFormatter rebuild it from the new string and the current
	// locale.
	mFormat = null;
    }

    /**
     * get the formating description (MessageFormat).
     *
     * @return the string descripton which specifies how to format
     *  the data into a string format.
     */
    public String getDisplayFieldFormat() throws RemoteException {
        return mFieldForm;
    }

    /**
     * Set the help id to use ot the delgate object
     */
    public void setHelpID(String id) {
        mHelpID = id;

        PClientServices cs = PClientContext.getServices();
        HelpBroker hb = cs.getHelpBroker();
        // The ID is always stored, but it is attached to the component only when a help broker
        // exists and the delegate's target is a Component.
        if(hb != null) {
            if(mDel instanceof Component)
                CSH.setHelpIDString((Component)mDel, mHelpID);
        }
    }

    public String getHelpID() {
        return mHelpID;
    }

    /**
     * return the formater used when processing data and displaying it.
     */
     public PInfranetMessageFormat getFormatter() 
				throws IllegalComponentStateException{

        // Without a format string, the shared default is used unless a formatter was set
        // through setFormatter.
        if(mFieldForm == null) {
            if(mFormat == null) {
                mFormat = DEF_FORMATTER;
            }
            return mFormat;
        }

        // Built once and cached, so later locale changes on the component apply only after the
        // format is set again. mFormat is transient, so after deserialization it is rebuilt here.
        if(mFormat == null) {
            Locale loc = null;
            if(mDel instanceof Component) {
                loc = ((Component)mDel).getLocale();
            }
            else {
                loc = Locale.getDefault();
            }
            mFormat = new PInfranetMessageFormat(mFieldForm, loc);
        }
        return mFormat;
     }

    /**
     * set the formater used when processing data and displaying it.
     */
     public void setFormatter(PInfranetMessageFormat format) {
		mFormat = format;
     } 

    /**
     * Method to format the data into the text string to display.
     * 
     * @param val the data to be formatted
     * @returns formatted string
     * @exception IllegalComponentStateException  thrown if call is
     *                 made while the component does not have a controller.
     */
    public String formatData(Object val) 
				throws IllegalComponentStateException {
        String fmtData = null;
        PInfranetMessageFormat format = getFormatter();
        if(val instanceof Vector) {
            fmtData = format.format((Vector)val);
        }
        else if(val instanceof Object[]) {
            fmtData = format.format((Object[])val);
        }
        else {
            // Any other value, null included, becomes the single argument {0}.
            Object[] args = {val};
            fmtData = format.format(args);
        }
        return fmtData;
    }

    /**
      * Sets the Number formatting object for currency.
      */
    public void setCurrencyFormat(NumberFormat newFormat) {
	// Makes sure mFormat is built first. The shared "{0}" default has no currency format, so it
	// is left unchanged.
	getFormatter();
	mFormat.setCurrencyFormat(newFormat);
    }

    /**
     * return the renderer to use for the data in this component
     */
    public PFieldComponentRenderer getRenderer()
                        throws IllegalComponentStateException {
        // Each call gives a new renderer, but all of them share this delegate's formatter
        // instance.
        return new PFieldComponentRenderer(getFormatter());
    }


    /**
     * the formatting of the field, this is stored in the client side
     * of the component
     */
    private String mFieldForm = null;

    /**
     * The help ID to use when getting help from the help system
     */
    private String mHelpID;

    /**
     * The formater used when displaying an object to the screen.
     * set this to the default when spec or formater is ready.
     */
    private transient PInfranetMessageFormat mFormat;

    /**
     * Built once, at class load, with the default locale, independent of any component's locale.
     */
    private static PInfranetMessageFormat DEF_FORMATTER =
                                new PInfranetMessageFormat("{0}", Locale.getDefault());
}

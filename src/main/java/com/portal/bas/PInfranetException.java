/*
 * A remote exception that carries an error string plus optional help text; only the two-argument
 * constructor stores that text.
 */
package com.portal.bas;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * Signals that an Infranet Error has occurred.
 */

public class PInfranetException extends RemoteException implements Serializable{
    private String mHelpText;
    public PInfranetException(String errorString, String help_text)
    {
        super(errorString);
        mHelpText = help_text;
    }
    
    public PInfranetException(String errorString) {
        super(errorString);
    }

	public PInfranetException() {
		super();
	}

    /**
     * Returns null when the exception was built by either of the other constructors.
     */
    public String getHelpText() {
        return mHelpText;
    }
    
}

package com.portal.bas;

/**
 * This class represents an exception which is thrown if a given Infranet
 * Field description cannot be parsed.
 */
public class PBadFieldDescriptionException extends java.lang.Exception {

	/**
	 * Constructor for the exception which allows a custom string describing
	 * the error be specified.
	 * @param s a string describing the error
	 */
	public PBadFieldDescriptionException(String s) {
		super(s);
	}
	
	/**
	 * With no message, getMessage returns null.
	 */
	public PBadFieldDescriptionException() {
		super();
	}

}

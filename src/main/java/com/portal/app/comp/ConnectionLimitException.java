package com.portal.app.comp;

import java.rmi.RemoteException;

/**
 * This class defines an exception that is thrown when
 * a user is not allowed to log in because the user has
 * exceeded his or her connection limit.  See specific usages
 * of this exception for more information
 */ 
public class ConnectionLimitException extends RemoteException{

	/**
	 * Package-private constructor, so only classes in this package can create and throw it.
	 */
	ConnectionLimitException (String aParam)
	{
		super(aParam);
	}

} // end class ConnectionLimitException

package com.portal.bas.comp;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A interface that defines the canonicalization methods for the CanonField.
 * 
 */
public interface PIACanonFieldBean extends Remote {
   /**
    * Used to provide a canonicalized representation of the text in the field
    * given a particular locale.
    * 
    * @param localeName
    *           string that represents a specific <code>Locale</code>
    * @param text
    *           the text to be transformed
    * @return the canonicalized representation of the text
    */
   public String canonicalize(String localeName, String text)
         throws RemoteException;
}

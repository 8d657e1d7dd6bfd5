/*
 * Remote calls the combo box uses to set its choice source and read back the choice display
 * values.
 */
package com.portal.bas.comp;

import com.portal.bas.PModelHandle;

public interface PIAObjectFieldBean extends java.rmi.Remote {
	public void setChoiceSpec(String spec) throws java.rmi.RemoteException;
	public void setChoiceModel(PModelHandle model) throws java.rmi.RemoteException;
	public Object[] getChoices() throws java.rmi.RemoteException;
}

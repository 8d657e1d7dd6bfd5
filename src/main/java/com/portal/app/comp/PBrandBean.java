/*
 * Remote contract for reading the brand hierarchy as a Swing tree and reading or switching the
 * active brand; every method may throw RemoteException.
 */
package com.portal.app.comp;

import com.portal.bas.PModelHandle;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.swing.tree.TreeModel;

public interface PBrandBean extends Remote
{
	TreeModel getBrands() throws RemoteException;
	
	PScopeEntryPoint lookupBrandFromPoid(PModelHandle brandPoid) throws RemoteException;
		
	boolean isDummyRoot() throws RemoteException;
	
	PScopeEntryPoint getActiveBrand() throws RemoteException;
	
	boolean setActiveBrand(PScopeEntryPoint brand) throws RemoteException;
	
	boolean isBrandingEnabled() throws RemoteException;
	
	void retrieveBrands() throws RemoteException;
	
} // end interface PBrandBean

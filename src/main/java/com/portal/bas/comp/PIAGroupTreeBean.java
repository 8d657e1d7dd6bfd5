package com.portal.bas.comp;

import com.portal.bas.PFieldSpecification;
import com.portal.bas.PModelHandle;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * PIAGroupTreeBean defines the remote interface for the server-side component
 * of PIAGroupTree.
 */
public interface PIAGroupTreeBean extends Remote {
    
    /**
     * Sets whether the tree nodes are expanded on demand.
     *
     * @param lazy this boolean indicates whether or not lazy evaluation is used.
     *
     **/
    public void setLazy(boolean lazy) throws RemoteException;

    /**
     * getDisplayData retrieves the display data of a group model. The models in the tree 
     * are represented by PModelHandle objects.  However they are 
     * formatted in the tree according to the field description that 
     * was set for the Tree.
     *
     * @param grp (Group Model)
     * @return (Object) the field that is represented by this model.
     *
     * @exception java.rmi.RemoteException in the event of an error.
     */
    public Object getDisplayData(PModelHandle grp) throws RemoteException;

    /**
     * getDisplayData retrieves the display data of a group model according
     * to the given field description.
     *
     * @param grp (Group Model)
     * @param fieldDesc (Field Description)
     * @return (Object) the field that is represented by this model.
     *
     * @exception java.rmi.RemoteException in the event of an error.
     */
    public Object getDisplayData(PModelHandle grp, 
				 PFieldSpecification fieldDesc) 
        throws RemoteException;
    /**
     * getChildren retrieves all of the children under the grp
     *
     * @param grp (Group Model)
     * @return (Hashtable) contains children PModelHandle indexed using the the specified grp.
     *
     * @exception java.rmi.RemoteException in the event of an error.
     */
    public Hashtable getChildren(PModelHandle grp) 
        throws RemoteException;
}

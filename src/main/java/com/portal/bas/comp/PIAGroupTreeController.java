/*
 * Controller-side tree of group members: update loads the model, builds one tree Hashtable per
 * result row, or one for the model, and publishes it as a "tree" data change event. buildTree
 * finds a node's children by reading the poid named by the field spec and listing the member
 * objects of that /group. actionPerformed lets the client set the lazy flag, or fetch display data
 * and child levels for a node, through commands starting with "set" or "get".
 */
package com.portal.bas.comp;

import com.portal.bas.PDataFieldSpecification;
import com.portal.bas.PFieldController;
import com.portal.bas.PFieldSpecification;
import com.portal.bas.PIADataActionEvent;
import com.portal.bas.PInfranetConnectionImpl;
import com.portal.bas.PModelHandle;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldCount;
import com.portal.pcm.fields.FldMembers;
import com.portal.pcm.fields.FldObject;
import com.portal.pcm.fields.FldResults;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Field controller that builds a tree of group members.
 */

public class PIAGroupTreeController extends PFieldController
{
	/**
	 * True by default, so buildTree maps only direct members; a "setLazy" action can switch it.
	 */
	protected boolean	mLazy;

	public PIAGroupTreeController() throws RemoteException
	{
		super();
		mLazy = true;
	}
	
	public void update(int reason, Object data) throws RemoteException
	{
		try
		{
			PInfranetConnectionImpl conn = getConnection();
			PDataFieldSpecification spec = (PDataFieldSpecification) getFieldSpec();
			PFieldSpecification mFieldDisp = (PFieldSpecification) getDisplaySpec();

			if (mFieldDisp == null || spec == null || getModel() == null)
			{
				return;
			}
			if (DefaultLog.doLog(8))
			{
				DefaultLog.log(this, 8, "Creating tree");
			}
			Object o = conn.lookupModel(getModel());
			if (o instanceof FList)
			{
				FList fl = (FList) o;
				if (fl.hasField(FldResults.getInst()))
					o = fl.get(FldResults.getInst());
			}
			if (o instanceof SparseArray)
			{
			  // multiple results.
			  Vector top = new Vector();
			  SparseArray sa = (SparseArray) o;
		      Enumeration enumVals = sa.getValueEnumerator();
			  while (enumVals.hasMoreElements())
			  {
				 FList fl = (FList) enumVals.nextElement();
			    PModelHandle mh = conn.createModelFrom(fl);
			    Hashtable treeInfo = new Hashtable();
				treeInfo.put("head", mh);
				if (DefaultLog.doLog(8))
				{
					DefaultLog.log(this, 8, "before buildTree");
				}
				buildTree(conn, treeInfo, spec, fl, mh);
				if (DefaultLog.doLog(8))
				{
					DefaultLog.log(this, 8, "after buildTree");
				}
				top.addElement(treeInfo);
			  }
			  // All trees go out together as one Vector under "tree", with one Hashtable per
			  // result row.
			  fireDataChangeEvent("tree", top);
			}
			else // single result
			{
				Hashtable treeInfo = new Hashtable();
				FList fl = (FList) o;
				treeInfo.put("head", getModel());
				buildTree(conn, treeInfo, spec, fl, getModel());
				fireDataChangeEvent("tree", treeInfo);
			}
		}
		catch (Exception e)
		{
			if (DefaultLog.doLog(2))
				DefaultLog.log(this, 2, e);
			throw new RemoteException("", e);
		} 
	}

	/**
	 * Maps han to the handles of the members of the group whose poid the spec reads from fl, and
	 * recurses into each member when mLazy is false. The entry is added even when the group has no
	 * members, as an empty array.
	 */
	protected void buildTree(PInfranetConnectionImpl conn, Hashtable h, PDataFieldSpecification spec, FList fl, PModelHandle han) throws RemoteException 
	{
		try {
		Object o = null;
	  	try {
	  		
			// Failures while reading the field are ignored, and a null value means the node has no
			// group, so the method returns without adding an entry.
			o = conn.getField(fl, spec);
			if (DefaultLog.doLog(8))
				DefaultLog.log(this, 8, "Group poid: " + o.toString());
		}
		catch (Exception e) {
		}
		if (o == null)
			return;
		
		if (!(o instanceof Poid))
			throw new RemoteException("error.badfield");
		Poid p = (Poid) o;
		// A poid with no type counts as having no group, while a typed poid outside /group is
		// rejected.
		if (p.getType() == null || p.getType().length() == 0)
			return;
		if (!p.getType().startsWith("/group"))
			throw new RemoteException("error.badfieldtype");

		FList grp = (FList) conn.lookupModel(conn.createModelFrom(p));
		// The array length comes from the group's count field, and the array is filled in the
		// order the members enumerate.
		int num = ((Integer) grp.get(FldCount.getInst())).intValue();
		PModelHandle[] mh = new PModelHandle[num];
		SparseArray sa = grp.get(FldMembers.getInst());

		Enumeration enumVals = sa.getValueEnumerator();
		int i = 0;
		while (enumVals.hasMoreElements())
		{
			FList gmFl = (FList) enumVals.nextElement();
			Poid memP = gmFl.get(FldObject.getInst());
			mh[i] = conn.createModelFrom(memP);
			i++;
		    // In eager mode every member must hold a group poid or none, because a member whose
		    // field holds another poid type makes the whole call fail with "error.badfieldtype".
		    if (!mLazy)
		    {
		    	FList ch = (FList) conn.lookupModel(mh[i-1]);
			    buildTree(conn, h, spec, ch, mh[i-1]);
		    }
		}

		h.put(han, mh);
	}
	catch (EBufException e)
	{
		throw new RemoteException("error.ebuf");
	}
	}

	public Object actionPerformed(ActionEvent event) throws RemoteException
	{
		// The superclass handles the event first, and its result is returned for every command not
		// handled here.
		Object ret = super.actionPerformed(event);
		try
		{
			// Any "set" command returns after at most updating the lazy flag from the event's
			// Boolean data; "setLazy" with false, for example, makes later tree builds recurse
			// fully.
			if (event instanceof PIADataActionEvent && event.getActionCommand().startsWith("set"))
			{
				if (event.getActionCommand().endsWith("Lazy"))
				{
					Object o = ((PIADataActionEvent) event).getData();
					mLazy = ((Boolean) o).booleanValue();
				}
				return ret;

			}
			if (event instanceof PIADataActionEvent && event.getActionCommand().startsWith("get"))
			{
				PInfranetConnectionImpl conn = getConnection();
				// Display data comes from the node's model through the controller's display spec.
				if (event.getActionCommand().endsWith("DisplayData"))
				{
					Object o = ((PIADataActionEvent) event).getData();
					PModelHandle group = (PModelHandle) o;					
					PFieldSpecification dSpec = (PFieldSpecification) getDisplaySpec();
		
					FList fl = (FList) conn.lookupModel(group);
					return getFieldWithRestriction(fl, dSpec);
				}
				else if (event.getActionCommand().endsWith("Children"))
				{
			        PDataFieldSpecification spec = (PDataFieldSpecification) getFieldSpec();
					Object o = ((PIADataActionEvent) event).getData();
					PModelHandle group = (PModelHandle) o;					
					FList fl = (FList) conn.lookupModel(group);
					Hashtable h = new Hashtable();
					buildTree(conn, h, spec, fl, group);
					h.put("head", o);
					return h;
				}

			}

			return ret;
		}
		catch (Exception e)
		{
			if (DefaultLog.doLog(2))
				DefaultLog.log(this, 2, e);
			throw new RemoteException("error.general", e);
		}
	}

	public Object getSelectionDataFor(String dataItem, int index) throws RemoteException
	{
		return null;
	}

}

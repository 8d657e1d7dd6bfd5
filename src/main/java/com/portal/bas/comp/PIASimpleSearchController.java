/*
 * Runs a search for the simple search button. A data action whose command starts with "search "
 * starts a background thread that calls search with the class name and the vector of collected
 * models. search turns the first field of each non-empty model into a numbered query argument,
 * builds a template, calls the search opcode and hands the result model to the view. Failures go
 * to the log and to an "error" data change event. The view never gets an exception.
 */
package com.portal.bas.comp;

import com.portal.bas.PComponent;
import com.portal.bas.PComponentControllerImpl;
import com.portal.bas.PIADataActionEvent;
import com.portal.bas.PInfranetConnectionImpl;
import com.portal.bas.PModelHandle;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Field;
import com.portal.pcm.Poid;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldTemplate;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

public class PIASimpleSearchController
           extends PComponentControllerImpl {

	/**
	 * Constructor for this class.
	 * @throws java.rmi.RemoteException
	 */
	public PIASimpleSearchController() throws java.rmi.RemoteException {
		super();
	}

	public void update(int reason, Object data) throws RemoteException
	{
	}

	// starts the search on a new thread; the search reloads the view
	public Object actionPerformed(ActionEvent event) throws RemoteException
	{
		try
		{
			if (event instanceof PIADataActionEvent && event.getActionCommand().startsWith("search "))
			{
				// Drops the seven-character "search " prefix, so "search /account" yields
				// "/account".
				String searchClass = event.getActionCommand().substring(7);
				final PIADataActionEvent ev = (PIADataActionEvent) event;
				// The caller gets null at once; results reach the view later, through
				// setModelHandle in search.
				Thread t = new Thread(new Runnable()
				{
					public void run()
					{
						search(searchClass, ev.getData());
					}
				});
				t.start();
			}
			return null;
		}
		catch (Exception e)
		{
			DefaultLog.log(this, 2, e);
			// Only failures in starting the search land here; errors inside the thread are handled
			// in search.
			throw(new RemoteException("error.general", e));
		}
	}

	// performs the actual search
	synchronized void search(String sClass, Object data)
	{
		Vector argV = (Vector)data;
		PInfranetConnectionImpl conn = getConnection();
		try
		{
			int argNum = 1;
			StringBuffer sb = new StringBuffer("select X from ");
			sb.append(sClass).append(" where ");
			SparseArray args = new SparseArray();

			Enumeration enumElems = argV.elements();
			while (enumElems.hasMoreElements())
			{
				PModelHandle modl = (PModelHandle) enumElems.nextElement();
				FList fl = (FList) conn.lookupModel(modl);
				DefaultLog.log(this, 8, "Searching, arg[" + argNum + "] is:\n" + fl.toString());
				Enumeration e = fl.getFields();
				// Empty models are skipped without using up a number, so argument numbers stay in
				// sequence.
				if (!e.hasMoreElements())
					continue;
				if (argNum > 1)
					sb.append("and ");
				// Only the first field of each model decides the clause.
				Field fld = (Field) e.nextElement();
				// String fields always get a "like" clause, whether or not they had a wildcard.
				// With a string first argument and a non-string second, the template is "select X
				// from /account where F1 like V1 and F2 = V2 ".
				boolean isLike = mungeStr(fl, fld);
				args.add(argNum, fl);
				if (isLike)
					sb.append("F").append(argNum).append(" like V").append(argNum);
				else
					sb.append("F").append(argNum).append(" = V").append(argNum);
				sb.append(" ");
				++argNum;
			}
			FList in = new FList();
			// Search input: a poid with id -1 and type "/search" in the current database, the
			// argument array, the template, and an empty results field.
			in.set(FldPoid.getInst(), new Poid(conn.getCurrentDB(), -1L, "/search"));
			in.set(FldFlags.getInst(), 256);
			in.set(FldArgs.getInst(), args);
			in.set(FldTemplate.getInst(), sb.toString());
			in.set(FldResults.getInst());
			DefaultLog.log(this, 8, "Searching.  Search data:\n" + in.toString());
			// opcode 7 is the search opcode
			FList out = conn.callOpcode(7, in);

			//call setModel on the view to display the results
			((PComponent) getView()).setModelHandle(conn.createModelFrom(out));
		}
		catch (Exception e)
		{
			// The error is logged and sent to listeners as an "error" data change; if that notice
			// itself fails, it is dropped.
			DefaultLog.log(this, 2, e);
			try
			{
				fireDataChangeEvent("error", e);
			}
			catch (RemoteException re)
			{
			}
		}
		return;
	}

	// replaces * wildcards in string fields with the SQL like format %.
	// returns true if the field is a string field, false otherwise.
	boolean mungeStr(FList fl, Field fld) throws EBufException
	{
		Object val = fl.getField(fld);
		FList fl2;

		if (val instanceof FList)
		{
			fl2 = (FList) val;
			Enumeration enumFields = fl2.getFields();
			return mungeStr(fl2,(Field)enumFields.nextElement());
		}
		else if (val instanceof SparseArray)
		{
			SparseArray sa = (SparseArray)val;
			fl2 = sa.getAnyElement();
			Enumeration enumFields = fl2.getFields();
			return mungeStr(fl2,(Field)enumFields.nextElement());
		}
		else
		{
			// string field types 5 and 7: replace * with %
			if (fld.getTypeID() == 5 ||
				fld.getTypeID() == 7)
			{
				// Every '*' becomes '%', so "Smi*" becomes "Smi%". The field is removed and set
				// again with the new value.
				int wild = ((String)val).indexOf("*");
				if (wild>=0)
				{
					val = ((String)val).replace('*','%');
					fl.remove(fld);
					fl.setField(fld,val);
				}
				return true;
			}
		}
		return false;
	}

	public Object getSelectionDataFor(String dataItem, int index)
			throws RemoteException
	{
		// This controller offers no selection data, so every request fails.
		throw new RemoteException("error.badparam");
	}
}

/*
 * Server-side controller for the indexed-array table: before each update it stamps every array
 * element with its own element id. An element id column in the table then carries each row's id,
 * and the table reads that id when it collects data.
 */
package com.portal.bas.comp;

import com.portal.bas.PBadFieldDescriptionException;
import com.portal.bas.PDataFieldSpecification;
import com.portal.bas.PModelHandle;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldElementId;

import java.rmi.RemoteException;
import java.util.Enumeration;

public class PIAIndexedArrayTableBeanImpl extends PIASpecSpreadSheetBeanImpl implements PIAIndexedArrayTableBean
{
    public PIAIndexedArrayTableBeanImpl() throws RemoteException
    {
        super();
    }
	
	public synchronized void update( int reason, Object data ) throws RemoteException
	{
        // No model means nothing to show, so the superclass update is skipped as well.
        if (getModel() == null)
		return;
		generateElementIds();
		super.update(reason, data);
	}
	
	/**
	 * Takes the array through the display spec, or through the field spec when there is no display
	 * spec, and rejects a spec that is not an array. Keys 0, 3 and 7, for example, give elements
	 * holding element ids 0, 3 and 7.
	 */
	private void generateElementIds() throws RemoteException {
		try	{
			PDataFieldSpecification tableSpec =
				(PDataFieldSpecification)
				getDisplaySpec();
			PModelHandle mh = getModel();
			Object o = null;
			SparseArray sa = null;
			if (tableSpec == null) 
				tableSpec = (PDataFieldSpecification)getFieldSpec();
			if (tableSpec == null) 
				return;
			if (!tableSpec.isArray())
				throw new RemoteException("error.badspec");
			if (mh != null)
				o = getAppController().getConnection().lookupModel(mh);
			if (o == null)
				return;
			// The model may be the array itself; otherwise the array is read from the model
			// through the spec.
			if (o instanceof SparseArray)
				sa = (SparseArray)o;
			else 
				sa = (SparseArray)getField(tableSpec);
			if (sa == null)
				return;
			Integer index;
			FList elem;
			for( Enumeration keys = sa.getKeyEnumerator(); keys.hasMoreElements(); ) {
				index = (Integer)keys.nextElement();
				elem = sa.elementAt(index);
				elem.set(FldElementId.getInst(), index);
			}
		}
		catch (PBadFieldDescriptionException e)	{
			if (DefaultLog.doLog(2))
				DefaultLog.log(this, 2, e);
			throw new RemoteException("error.baddesc", e);
		}
		catch (EBufException e)	{
			throw createClientException(e);
		}
		catch (Exception e) {
			if (DefaultLog.doLog(2))
				DefaultLog.log(this, 2, e);
			// RemoteExceptions such as "error.badspec" reach the caller unchanged, and other
			// errors are wrapped.
			if (e instanceof RemoteException)
				throw (RemoteException)e;
			throw new RemoteException("", e);
		}
	}
	
}

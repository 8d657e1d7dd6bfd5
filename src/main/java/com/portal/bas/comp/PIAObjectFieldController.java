/*
 * Controller variant of the choice list. It reads the choice model and spec from its properties,
 * and publishes the display values as a data change event named choices instead of keeping them.
 * An update with reason 1 or 3 triggers the rebuild.
 */
package com.portal.bas.comp;

import com.portal.bas.PBadFieldDescriptionException;
import com.portal.bas.PDataFieldSpecification;
import com.portal.bas.PFieldSpecFactory;
import com.portal.bas.PInfranetConnectionImpl;
import com.portal.bas.PModelHandle;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.SparseArray;

import java.util.Enumeration;

public class PIAObjectFieldController extends PIAFieldController {
	public PIAObjectFieldController() throws java.rmi.RemoteException {}
	
	public void update(int reason, Object data) throws java.rmi.RemoteException {
		super.update(reason, data);
		if (reason == 1 || reason == 3)
			updateChoices();
	}
	
  void updateChoices() throws java.rmi.RemoteException{
		PInfranetConnectionImpl conn = getConnection();
		try {
			PModelHandle choices = (PModelHandle)getProperty("choiceModel");
			Object sp = getProperty("choiceSpec");
			// Nothing happens until both properties are set.
			if (sp == null || choices == null) return;
			// a spec given as text is parsed once and stored back
			if (sp instanceof String) {
				PDataFieldSpecification dataSpec = PFieldSpecFactory.createDataSpec((String)sp);
				setProperty("choiceSpec", dataSpec);
				sp = dataSpec;
			}
			PDataFieldSpecification spec = (PDataFieldSpecification)sp;
			FList fl = (FList) conn.lookupModel(choices);
			Object o = getField(fl, spec);
			// A field that is not an array fails with an error key; library and spec errors below
			// also become a RemoteException.
			if (! (o instanceof SparseArray))
				throw new java.rmi.RemoteException("error.basdesc");
			SparseArray sa = (SparseArray) o;
			Enumeration enumVals = sa.getValueEnumerator();
			int size = sa.getSize();
			Object [] vals = new Object[size];
			int i=0;
			while (enumVals.hasMoreElements()) {
				FList flist = (FList) enumVals.nextElement();
				// Each element contributes its display field, filled in enumeration order.
				Object of = getFieldWithRestriction(flist, getDisplaySpec());
				vals[i] = of;
				i++;
			}
			// Listeners receive a fresh array on every rebuild, and this method keeps no reference
			// to it.
			fireDataChangeEvent("choices", vals);
		} catch (EBufException e) {
			throw new java.rmi.RemoteException("error.infranet");
		} catch (PBadFieldDescriptionException e) {
			throw new java.rmi.RemoteException("error.baddesc");
		}
  }
	
}

/*
 * Server side of the choice list. It keeps the parsed choice spec and the choice model. After
 * either is set, or an update with reason 1 or 3 arrives, it rebuilds the array of display values
 * that the combo box later fetches.
 */
package com.portal.bas.comp;

import com.portal.bas.PBadFieldDescriptionException;
import com.portal.bas.PCachedContext;
import com.portal.bas.PDataFieldSpecification;
import com.portal.bas.PFieldSpecFactory;
import com.portal.bas.PModelHandle;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.SparseArray;

import java.util.Enumeration;

public class PIAObjectFieldBeanImpl extends PIAFieldBean implements PIAObjectFieldBean{
	private PDataFieldSpecification mChoiceSpec;
	private PModelHandle mChoiceModel;
	private Object[] mChoices;
	
	public PIAObjectFieldBeanImpl() throws java.rmi.RemoteException {}
	
	public void update(int reason, Object data) throws java.rmi.RemoteException {
		super.update(reason, data);
		if (reason == 1 || reason == 3)
			updateChoices();
	}
	
	void updateChoices() throws java.rmi.RemoteException{
		PCachedContext conn = getAppController().getConnection();
		try {
			// Until both spec and model are set, the previous choices are kept.
			if (mChoiceSpec == null || mChoiceModel == null) return;
			FList fl = (FList) conn.lookupModel(mChoiceModel);
			Object o = getField(fl, mChoiceSpec);
			// The spec must point at an array field; anything else fails with an error key.
			if (! (o instanceof SparseArray))
				throw new java.rmi.RemoteException("error.basdesc");
			SparseArray sa = (SparseArray) o;
			Enumeration enumVals = sa.getValueEnumerator();
			int size = sa.getSize();
			Object [] vals = new Object[size];
			int i=0;
			while (enumVals.hasMoreElements()) {
				FList flist = (FList) enumVals.nextElement();
				// Each array element contributes the field named by the display spec, in the order
				// the array enumerates them.
				Object of = getFieldWithRestriction(flist, getDisplaySpec());
				vals[i] = of;
				i++;
			}
			mChoices = vals;
		} catch (EBufException e) {
			// Library and spec errors are turned into a RemoteException carrying a message key.
			throw new java.rmi.RemoteException("error.infranet");
		} catch (PBadFieldDescriptionException e) {
			throw new java.rmi.RemoteException("error.baddesc");
		}
		
	}
	public void setChoiceSpec(String spec) throws java.rmi.RemoteException {
		try {
			// A spec that cannot be parsed leaves the old spec in place and fails.
			mChoiceSpec = PFieldSpecFactory.createDataSpec(spec);
			update(1, "choiceSpec");
		} catch (PBadFieldDescriptionException e) {
			throw new java.rmi.RemoteException("error.baddesc");
		}
	}

	public void setChoiceModel(PModelHandle model) throws java.rmi.RemoteException{
		mChoiceModel = model;
		update(1, "choiceModel");
	}
	public Object[] getChoices() throws java.rmi.RemoteException{
		return mChoices;
	}

	
}

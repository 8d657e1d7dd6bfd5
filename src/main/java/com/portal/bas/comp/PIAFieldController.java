package com.portal.bas.comp;

import com.portal.bas.PBadFieldDescriptionException;
import com.portal.bas.PCollectingModelHandle;
import com.portal.bas.PFieldController;
import com.portal.bas.PFieldSpecification;
import com.portal.bas.PInfranetConnectionImpl;
import com.portal.bas.PModelHandle;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;

public class PIAFieldController extends PFieldController implements PropertyChangeListener {
	public PIAFieldController() throws RemoteException {
	}

	/** Extend the implementation.*/
	public void update(int param, Object data) throws RemoteException {
		// Updates with param 1 are ignored and leave mFList unchanged.
		if (param == 1) return;

		PModelHandle mh = (PModelHandle)data;
		// Stored before the null check, so a null handle clears mFList and returns without firing
		// an event.
		mFList = mh;
		if (DefaultLog.doLog(8)) DefaultLog.log(this, 8, "Field.update - data=" + mh + " spec=" + getFieldSpec());

		if(mh == null) return;
		try {
			// The display spec takes precedence over the field spec; with neither, nothing is
			// fired.
			PFieldSpecification spec = getDisplaySpec();
			if (spec == null) spec = getFieldSpec();
			if(spec == null)
				return;
			Object obj = getFieldWithRestriction(mh, spec);

			if (DefaultLog.doLog(8)) DefaultLog.log(this, 8, "Field.update - got " + obj);

			if (mh instanceof PCollectingModelHandle) {
				// The value is stored under the displayField name, falling back to modelField when
				// that is null or empty; no data change event fires on this path.
				String ospec = (String)getProperty("displayField");
				if (ospec == null || ospec.length() == 0) ospec = (String)getProperty("modelField");

				((PCollectingModelHandle)mh).setValue(ospec, obj);

				if (DefaultLog.doLog(8)) DefaultLog.log(this, 8, "Collected field " + ospec + " val=" + obj);

			} else
				fireDataChangeEvent("field", obj);
		} catch(PBadFieldDescriptionException ex) {
			if (DefaultLog.doLog(8)) DefaultLog.log(this, 2, ex);
			throw new RemoteException("error.baddesc", ex);
		} catch(EBufException ex) {
			// Converted without the cause, unlike the bad description case above.
			throw new RemoteException("error.infranet");
		} catch(Exception ex) {
			if (DefaultLog.doLog(8)) DefaultLog.log(this, 2, ex);

			// Other exceptions are wrapped with an empty message; a RemoteException raised inside
			// the try is not rethrown.
			if(!(ex instanceof RemoteException)) {
				throw new RemoteException("", ex);
			} else {
				// a remote failure leaves the field blank
				fireDataChangeEvent("field", "");
			}
		}
	}

	/**
	 * Get the model data to choose among or to display if it is the same
	 * as the selection data.
	 *
	 * @param parms "field": returns the model field for the current model.
	 * @return model data for the field.
	 * @exception RemoteException if the model field cannot be read.
	 */
	public Object getSelectionDataFor(String parms, int param)
		throws RemoteException {

		// Only the "field" key is served and other keys give null; the int argument is not used.
		if(parms.equals("field")) {
			PInfranetConnectionImpl conn = this.getConnection();
			try {
				return conn.getModelField((FList)conn.lookupModel(getModel()), getFieldSpec());
			} catch (EBufException e) {
				throw createClientException(e);
			}
		}
		return null;
	}

	/**
	 * Uses "modelHandleProperty" as a key to produce a remote listener
	 * to which others can attach.
	 *
	 * @param parms a string which indicates what property is being
	 *                  published.
	 * @return a remote listener which will apply event data
	 *                  to itself.
	 * @exception RemoteException if unable to post the listener.
	 */
	public Object getRemoteListenerHandle(String parms) throws RemoteException {
		if(parms.equals("modelHandleProperty")) {
			return (this.getConnection().postEventListener(this, this));
		}
		return null;
	}

	/**
	 * Handle the event from the publisher.
	 */
	public void propertyChange(java.beans.PropertyChangeEvent ev) {
		// Only "modelHandle" events, the name PIAFieldComponent fires, change the model; a
		// RemoteException from setModel is dropped.
		if(ev.getPropertyName().equals("modelHandle")) try {
			setModel((PModelHandle)ev.getNewValue());
		} catch (java.rmi.RemoteException ex) {
		}
	}
}

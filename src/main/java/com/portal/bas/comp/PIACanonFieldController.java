package com.portal.bas.comp;

import com.portal.bas.PIADataActionEvent;
import com.portal.bas.PInfranetConnectionImpl;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.fields.FldLocale;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResult;
import com.portal.pcm.fields.FldStrVal;
import com.portal.pcm.fields.FldStrVals;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

/**
 * PIACanonFieldController is to canonicalize a string to
 * the normalize format.
 * 
 * 
 */
public class PIACanonFieldController extends PIAFieldController {
/**
 * Action command prefix, trailing space included. The locale is the rest of the command, so
 * "canonicalize for en_US" gives "en_US".
 */
private static final String CANON = "canonicalize for ";

/**
 * Constructor
 *
 */
public PIACanonFieldController() throws java.rmi.RemoteException
{
}
/**
 * 
 * @BusinessCallback
 * @param   event		The Action event.
 *		event.getActionCommand() holds "canonicalize for " followed
 *		by the locale; the event data holds the value to canonicalize.
 * @return  replacement      the canonicalized value, the original value if
 *              it could not be canonicalized, or null if the event is not
 *              a canonicalize request.
 */
public Object actionPerformed(ActionEvent event)
throws RemoteException
{
	try {
		Object newVal = null;
		// Any other event falls through and returns null, so callers can tell it was not a
		// canonicalize request.
		if ((event instanceof PIADataActionEvent)
                  && (event.getActionCommand().startsWith(CANON)) )
		{
			Object val = ((PIADataActionEvent)event).getData();
			// The locale is sent to the opcode exactly as it appears in the command, with no
			// mapping step.
			String loc = event.getActionCommand().substring(CANON.length());
			// Fallback: the original data is returned if the opcode fails or reports a nonzero
			// result.
			newVal = val;
			try {
				PInfranetConnectionImpl conn = getConnection();
				FList in = new FList();
				in.set(FldPoid.getInst(), new Poid(0L));
				in.set(FldLocale.getInst(), loc);
				FList arg = new FList();
				// The event data must be a String. Anything else throws ClassCastException, which
				// the outer handler rethrows as a RemoteException.
				arg.set(FldStrVal.getInst(), (String)val);
				in.setElement(FldStrVals.getInst(),0, arg);

				// 293: canonicalize opcode
				FList out = conn.callOpcode(293, in);
				FList valList = out.getElement(FldStrVals.getInst(),0);
				Integer result = (Integer)valList.get(FldResult.getInst());
				// Only a zero result replaces the value. The reply is read from element 0, where
				// the single input value was placed.
				if (result.intValue() == 0)
					newVal = (String)valList.get(FldStrVal.getInst());
			}
			catch(EBufException ex)
			{
			}
		}
		return newVal;
	} catch(Exception e) {
		if (DefaultLog.doLog(2))
			DefaultLog.log(this, 2, e);
		throw new RemoteException("error.general", e);
	}
}
}

package com.portal.bas.comp;

import com.portal.bas.PCachedContext;
import com.portal.common.InfranetLocaleManager;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.fields.FldLocale;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResult;
import com.portal.pcm.fields.FldStrVal;
import com.portal.pcm.fields.FldStrVals;

import java.rmi.RemoteException;

/**
 * A class for converting a field value for a particular locale 
 * to the normalized format
 * 
 * @BusinessApplication
 */
public class PIACanonFieldBeanImpl extends PIAFieldBean implements PIACanonFieldBean
{
    /**
     * Constructs an object.
     */
    public PIACanonFieldBeanImpl() throws RemoteException
    {
    }

    /**
     * canonicalize a string.
     * @BusinessMethod
     * @param locale locale to canonicalize for
     * @param val value to canonicalize
     */
    public String canonicalize(String locale, String val)
    throws RemoteException {
	try
	{
		// Starts as the input so that an EBufException, or a nonzero result, returns the value
		// unchanged instead of failing the call.
		String newVal = val;
		try {
		PCachedContext conn = getAppController().getConnection();

		/* 
		* Map the Java locale name to the Infranet locale name.
		*/
		InfranetLocaleManager LocaleManager = InfranetLocaleManager.getInstance(conn);
		// The opcode takes the Infranet locale name, so the Java name passed in is replaced before
		// it goes into the input list.
		locale = LocaleManager.MapJavaLocaleToInfranetLocale(locale);

		FList in = new FList();
		in.set(FldPoid.getInst(), new Poid(0L));
		in.set(FldLocale.getInst(), locale);
		FList arg = new FList();
		arg.set(FldStrVal.getInst(), val);
		// Exactly one value is sent, as element 0 of the string array, and the reply is read back
		// from the same index.
		in.setElement(FldStrVals.getInst(),0, arg);

		// 293: canonicalize opcode
		FList out = conn.opcode(293, in);
		FList valList = out.getElement(FldStrVals.getInst(),0);
		Integer result = (Integer)valList.get(FldResult.getInst());
		// Only a zero result replaces the value. A missing result field gives a
		// NullPointerException, which the outer handler turns into a RemoteException.
		if (result.intValue() == 0)
			newVal = (String)valList.get(FldStrVal.getInst());
           }
            catch(EBufException ex)
           {
           }


		return newVal;
	} catch(Exception e) {
		if (DefaultLog.doLog(2))
			DefaultLog.log(this, 2, e);
		throw new RemoteException("error.general", e);
	}
    }
}

/*
 * Keeps a date field's clean or dirty state in step with its text: the inherited document
 * callbacks call this verifyData, which compares through the date field's own equalToDefault and
 * clears the error on the date field.
 */
package com.portal.bas.comp;

import com.portal.bas.PComponentAttributeImpl;

import javax.swing.text.JTextComponent;

/**
 * The <code>PDirtyHandlerDate</code> class is a specialized handler for PIADateField
 */
class PDirtyHandlerDate extends PDirtyHandlerText
{
	PIADateField mDF;

	public PDirtyHandlerDate(PIADateField df, JTextComponent tc, PComponentAttributeImpl impl)
	{
		super(tc, impl);
		mDF = df;
	}
	
	protected void verifyData()
	{
		if(!mImpl.isInputTracking()){mTC.getDocument().removeDocumentListener(this);}

		if(mImpl.isError()){mDF.setError(false);}

		if(mDF.equalToDefault())
			{ mDF.setClean();}
		else
			{ mImpl.setDirty(); }
	}
}

package com.portal.bas.comp;

import com.portal.bas.PComponentAttributeImpl;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * The <code>PDirtyHandlerText</code> class is a specialized handler for PIATextfield and PIAPasswordField.
 */
class PDirtyHandlerText implements DocumentListener
{
	PComponentAttributeImpl mImpl;
	JTextComponent mTC;

	public PDirtyHandlerText(JTextComponent tc, PComponentAttributeImpl impl)
	{
		super();
		this.mImpl = impl;
		this.mTC = tc;
	}

	public void insertUpdate(DocumentEvent de)
	{
		verifyData();
	}

	public void removeUpdate(DocumentEvent de)
	{
		verifyData();
	}

	/**
	 * Attribute-only changes do not alter the text, so they are ignored.
	 */
	public void changedUpdate (DocumentEvent de){}

	protected void verifyData()
	{
		if(!mImpl.isInputTracking()){mTC.getDocument().removeDocumentListener(this);}

		if(mImpl.isError())
			{ mImpl.setError(false);}

		// The default must be a String or null. If both default and text are absent, the field is
		// clean. No default but some text makes it dirty. Otherwise it is clean only when the text
		// equals the default, so "" against a default of "" is clean.
		String def = (String) mImpl.getDefault();
		String current = mTC.getText();

		/* If both the default and current values are non-existent, the component is clean. */
		if( !( (current == null || current.length() == 0)
			&&  def == null )){
		
			/* If default value does not exist but current does, set component to dirty */
			if(def == null && current != null)
				{ mImpl.setDirty(); }
			else{
				if(def != null)/* the default value exists */
				{	
					if(def.equals(current))
						{ mImpl.setClean();}
					else
						{ mImpl.setDirty(); }
				}
			}
		} else { mImpl.setClean(); }
	}
}

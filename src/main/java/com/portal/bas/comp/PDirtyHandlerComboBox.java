package com.portal.bas.comp;

import com.portal.bas.PComponentAttributeImpl;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * The <code>PDirtyHandlerComboBox</code> class is a chain-mailer when something
 * in a PIAComboBox changes.  Its function is to determine if the combobox is
 * clean, dirty or to enforce required fields.
 */
class PDirtyHandlerComboBox implements ItemListener
{
	protected PComponentAttributeImpl mImpl;
	protected JComboBox mCombo;

	public PDirtyHandlerComboBox(JComboBox cb, PComponentAttributeImpl impl)
	{
		super();
		this.mImpl = impl;
		this.mCombo = cb;
	}

	public void itemStateChanged(ItemEvent ie)
	{
		/* only deal with selected events, not de-selected events */
		if(ie.getStateChange() == ItemEvent.DESELECTED){ return;}
		
		// Once tracking is off, the handler detaches itself but still evaluates this event.
		if(!mImpl.isInputTracking())	{mCombo.removeItemListener(this);}

		if(mImpl.isError()){mImpl.setError(false);}

		// A different item count means the list itself changed, so the box is dirty whatever is
		// selected.
		if(mCombo.getItemCount() != mImpl.getDefaultCount())
			{mImpl.setDirty();}
		else
		{
			// A missing default or a missing selection counts as dirty.
			if(mImpl.getDefault() != null && mCombo.getSelectedItem() != null)
			{
				if(!mImpl.getDefault().equals(mCombo.getSelectedItem()))
				{
					mImpl.setDirty();
				}
				else
				{
					mImpl.setClean();
				}
			}
			else
			{
				mImpl.setDirty();
			}
		}
	}
}

package com.portal.app.comp;

import com.portal.bas.PClientContext;
import com.portal.common.InfranetLocaleData;
import com.portal.common.InfranetLocaleManager;

import java.util.Arrays;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class LocaleWidgetInitializer {


	/**
	 * With a null combo nothing is set up, and every later selectLocale call does nothing.
	 */
	public LocaleWidgetInitializer(JComboBox localeCB) {
		if(null != localeCB){
			mLanguageCB = localeCB;
			
			// populate list and cb model with locales that are valid in Infranet
			// as well as by the client VM			
			InfranetLocaleManager locMgr = InfranetLocaleManager.getInstance(PClientContext.getServices().getContext());
			InfranetLocaleData[] infranetLocs = locMgr.getLocalesAsArray(Locale.getDefault(), 2);

			// sort Locales for purposes of final view
			Arrays.sort(infranetLocs);
			
			DefaultComboBoxModel cbModel = new DefaultComboBoxModel(infranetLocs);
			mLanguageCB.setModel(cbModel);
			
			// select the default locale upon initialization
			Locale defLocale = Locale.getDefault();
			selectLocale(defLocale);
			
			}
	}
	
	/**
	 * The first pass looks for an exact locale match and the second for a language-only match. If
	 * neither pass finds one, the current selection is left unchanged.
	 */
	public void selectLocale(Locale locale)
	{
		if(null != mLanguageCB){
			
			// select the entry matching the given locale
			DefaultComboBoxModel model = (DefaultComboBoxModel) mLanguageCB.getModel();
			int numLocales = model.getSize();
			int index = 0;
			// First try to find as perfect a match as possible
			while (index < numLocales)
			{
					
				if (((InfranetLocaleData)model.getElementAt(index)).isEqual(locale, true))
				{
					mLanguageCB.setSelectedIndex(index);
					return;
				}
				index++;
			}
			// Didn't find perfect, so look for one at least matching language
			index = 0;
			while (index < numLocales)
			{
				if (((InfranetLocaleData)model.getElementAt(index)).isEqual(locale, false))
				{
					mLanguageCB.setSelectedIndex(index);
					return;
				}
				index++;
			}
			// If still don't find match, leave it unselected		
		}
	}

	private JComboBox mLanguageCB;
	
} // end class

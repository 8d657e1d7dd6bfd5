/*
 * Fills a pair of Swing combo boxes with primary and secondary currencies and keeps them in step.
 * selectPrimaryCurrency must run first: it loads the supported currencies from the client
 * connection, sorts them, shows them in the primary box and caches them, and the selection and
 * lookup methods return early or -1 while that cache is null. selectSecondaryCurrency then
 * rebuilds the secondary box from whatever primary is selected and enables it only when it holds
 * more than one entry. selectCurrencies uses the two index lookups to turn resource IDs back into
 * box positions.
 */
package com.portal.app.comp;

import com.portal.bas.PClientContext;
import com.portal.common.BEIDManager;
import com.portal.common.CurrencyData;
import com.portal.common.SystemDefaultsManager;
import com.portal.pcm.PortalContext;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class CurrencyWidgetsInitializer {


	/**
	 * Either box may be null; each method then returns early for the box it needs.
	 */
	public CurrencyWidgetsInitializer(JComboBox primaryCurrencyCB, JComboBox secondaryCurrencyCB) {
		mPrimaryCurrencyCB = primaryCurrencyCB;
		mSecondaryCurrencyCB = secondaryCurrencyCB;					
	}
	
	public void selectPrimaryCurrency() {

		if(null == mPrimaryCurrencyCB)
			return;
			
		// currency combo box view initialization using available currencies
		PortalContext conn = PClientContext.getServices().getContext();
		BEIDManager beidMgr = BEIDManager.getInstance(conn);

		// Cached so that later ID lookups can walk the same array the primary box displays.
		mPrimaryCurrencies = beidMgr.getSupportedCurrencyDataObjectsAsArray();
		// sort purposes of view

		Arrays.sort(mPrimaryCurrencies);

		// The model wraps the sorted array itself, so position i in the box is index i in
		// mPrimaryCurrencies, which getPrimaryCurrencyIndex relies on.
		DefaultComboBoxModel cbModel = new DefaultComboBoxModel(mPrimaryCurrencies);
		mPrimaryCurrencyCB.setModel(cbModel);
		
		SystemDefaultsManager defMgr = SystemDefaultsManager.getInstance(conn);
		int defaultPrimaryCurrency = defMgr.getPrimaryCurrency();
		// Falls back to 0 when no entry has the system default ID, so with three sorted entries
		// and no match the first sorted currency is selected.
		int defaultPrimaryCurrencyIndex = 0;
		int len = mPrimaryCurrencies.length;
		for (int i = 0; i < len; i++) {
			if (mPrimaryCurrencies[i].getResourceID().intValue() == defaultPrimaryCurrency) {
				defaultPrimaryCurrencyIndex = i;
				break;
			}
		}
		mPrimaryCurrencyCB.setSelectedIndex(defaultPrimaryCurrencyIndex);

	}
	
	public void selectSecondaryCurrency() {

		// Returns early until selectPrimaryCurrency has filled the cache.
		if((null == mPrimaryCurrencies) || (null == mSecondaryCurrencyCB))
			return;
		
			
		// Reads the box rather than the cache, so it follows whatever the user or selectCurrencies
		// last selected.
		CurrencyData curData = (CurrencyData) mPrimaryCurrencyCB.getSelectedItem();
		if (curData == null)
		    return;

	
		boolean secRequired = curData.isSecondaryCurrencyRequired();
		Enumeration secCurs = curData.getSecondaryCurrencies();

		// A required secondary with none listed leaves the box empty, and the enabled state is not
		// recomputed on this path.
		if (secRequired && (secCurs == null)) {
		    mSecondaryCurrencyCB.removeAllItems(); // clear list
		    return;
		}

		if (mSecondaryCurrencyCB.getItemCount() != 0) {
		    mSecondaryCurrencyCB.removeAllItems(); // clear list
		}

		// The add a None entry in the combo box to reflect that
		// the user can choose not to have any secondary currencies
		if (!secRequired && curData.isEuro()) {
		    // The None entry is built once from the bundle label and reused on every later
		    // rebuild.
		    if (null == mCurrencyDataNone) {
		        mCurrencyDataNone = CurrencyData.getCurrencyDataNone(bundle.getString("currency.none"));
		    }
		    // Added before the listed secondaries, so None is always at position 0 when present.
		    mSecondaryCurrencyCB.addItem(mCurrencyDataNone);
		}

		if (secCurs != null) {
		    while (secCurs.hasMoreElements()) {
		    	CurrencyData secData = (CurrencyData) secCurs.nextElement();
		        mSecondaryCurrencyCB.addItem(secData);
		    }
		}

		setSecondaryCurrencyEnabledState();
	
	}

	
	public void setSecondaryCurrencyEnabledState() 
	{
		if(null == mSecondaryCurrencyCB)
			return;
		
	    // Counts entries, so None plus two secondaries (3 items) enables the box, while a single
	    // forced entry disables it.
	    boolean enableFlag = (mSecondaryCurrencyCB.getItemCount() > 1);
	    mSecondaryCurrencyCB.setEnabled(enableFlag);
	}

	/**
	 * Linear search of the cached sorted array; -1 when the ID is absent or nothing has been
	 * loaded.
	 */
	public int getPrimaryCurrencyIndex(int currencyID) {

		if(null == mPrimaryCurrencies)
			return -1;
			
		int len = mPrimaryCurrencies.length;
		for (int i = 0; i < len; i++) {
		    if (mPrimaryCurrencies[i].getResourceID().intValue() == currencyID)
		        return i;
		}
		return -1;
	}

	public int getSecondaryCurrencyIndex(int currencyID) {

		if((null == mPrimaryCurrencies) || (null == mSecondaryCurrencyCB))
			return -1;

		// Searches the live model, so the answer depends on the last selectSecondaryCurrency
		// rebuild.
		ComboBoxModel model = mSecondaryCurrencyCB.getModel();
		int size = model.getSize();
		for (int i = 0; i < size; i++) {
		    CurrencyData currData = (CurrencyData) model.getElementAt(i);
		    if (currData.getResourceID().intValue() == currencyID)
		        return i;

    	}
		return -1;
		
	}

	public void selectCurrencies(int newPrimary, int newSecondary) {

		if((null == mPrimaryCurrencies) || (null == mSecondaryCurrencyCB))
			return;

			// select the primary currency first
		CurrencyData primaryCurrData = (CurrencyData) mPrimaryCurrencyCB.getSelectedItem();
		int primaryCurrID = (primaryCurrData == null) ? -1 : primaryCurrData.getResourceID().intValue();
		// The primary box is only touched when the ID differs; an unknown ID gives index -1, which
		// clears the primary selection.
		if (newPrimary != primaryCurrID) {
		    int primaryIdx = getPrimaryCurrencyIndex(newPrimary);
		    mPrimaryCurrencyCB.setSelectedIndex(primaryIdx);
		}
	
		// The secondary box is not rebuilt here, so the search runs over the entries it holds when
		// this is called.
		int secondaryIdx = getSecondaryCurrencyIndex(newSecondary);
		// An unknown secondary ID leaves the current secondary selection unchanged.
		if (secondaryIdx != -1) {
		    mSecondaryCurrencyCB.setSelectedIndex(secondaryIdx);
		}
				
	}

	private JComboBox mPrimaryCurrencyCB;
	private JComboBox mSecondaryCurrencyCB;
	private CurrencyData mCurrencyDataNone;
	private CurrencyData[] mPrimaryCurrencies;
	/**
	 * Loaded at construction and used only for the None label.
	 */
	private ResourceBundle bundle = ResourceBundle.getBundle("com.portal.app.cc.CustomerCenterResources");
} // end class

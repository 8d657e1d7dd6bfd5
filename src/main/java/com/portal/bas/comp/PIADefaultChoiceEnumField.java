/*
 * Combo box field whose items come from the first "choice" part of the display format, ordered by
 * key, with an optional default entry stored under Integer.MIN_VALUE so it is listed first.
 * buildModel gets the limits from findChoices, formats each one with formatData and installs a
 * SortedMapModel. It skips the rebuild when a SortedMapModel is already installed and the format
 * equals the cached mFormatString. collectData writes nothing while the default entry is selected
 * and otherwise passes to the parent. getSelectedValue and getDisplayName cast the model to
 * SortedMapModel, so buildModel must have installed one first.
 */
package com.portal.bas.comp;

import com.portal.bas.PClientContext;
import com.portal.bas.PCollectDataEvent;

import java.awt.IllegalComponentStateException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.DefaultComboBoxModel;


public class PIADefaultChoiceEnumField extends PIAEnumField {


	public PIADefaultChoiceEnumField() 
	{
	}
	

	public PIADefaultChoiceEnumField(String defaultString) 
	{
		// The default entry appears only when buildModel next rebuilds, and that happens only when
		// the format string differs from the cached one.
		mDefaultString = defaultString;
	}


	public void setDefaultString(String defaultString) 
	{	
		mDefaultString = defaultString;
	}
	

	public String getDefaultString() 
	{
		return mDefaultString;
	}


	
	/**
	 * Selecting the default entry leaves the model field untouched. A null default never matches,
	 * so every selection is sent on.
	 */
	public void collectData(PCollectDataEvent event) 
	{
		String selectedString = (String)getSelectedItem();
		if ( (mDefaultString != null) && 
			 (mDefaultString.equals(selectedString))  ) 
		{
			return;	
		}

		super.collectData( event );
		
	}


	
	/**
	 * Returns without change when there is no display format, so the inherited model stays in
	 * place.
	 */
	void buildModel() throws RemoteException 
	{
		try 
		{
			String formatString = getDisplayFieldFormat();
			if (formatString == null) return;
			Object m = getModel(); 
			// Also reached from addNotify each time the component is shown, so this check is what
			// keeps an unchanged format from rebuilding the list.
			if ((m instanceof SortedMapModel) && mFormatString.equals(formatString)) return;
			// TreeMap sorts the Integer keys, so limits written as 1, -1, 0 are listed as -1, 0,
			// 1.
			SortedMap map = new TreeMap();
			Integer[] choices = findChoices(formatString);
			for (int i=0; i<choices.length; i++) 
			{
				String format = formatData(choices[i]);
				map.put( choices[i], format );
			}
			
			// the default entry uses the smallest key so it sorts first
			if (mDefaultString != null)
				map.put(new Integer(Integer.MIN_VALUE), mDefaultString);
			// Recorded before setModel so that the next call with the same format returns at the
			// cache check.
			mFormatString = formatString;
			setModel( new SortedMapModel(map) );
			
		}
		catch (ParseException pe) 
		{
			// A format with unbalanced braces or a '#' with no number becomes the declared
			// RemoteException.
			throw new RemoteException( "Bad Format", pe );
			
		}
		catch (IllegalComponentStateException ie) 
		{
			// Logged remotely and swallowed, so the previous model stays installed.
			PClientContext.getServices().logRemote("PIADefaultChoiceEnumField.buildModel",
				(ie.getLocalizedMessage() ) );

		}
		catch (Exception e) 
		{
			PClientContext.getServices().logRemote("PIADefaultChoiceEnumField.buildModel",
				(e.getLocalizedMessage() ) );
			e.printStackTrace();		
		}
		

	}

	
	

	 /**
	  * Returns -1 when nothing is selected and Integer.MIN_VALUE when the default entry is
	  * selected.
	  */
	 public int getSelectedValue()  
	 {
		 Object selectedItem =  getSelectedItem();
		 if(selectedItem == null) return -1;
		 SortedMapModel comboboxModel = (SortedMapModel)getModel();
		 return comboboxModel.getValue(selectedItem).intValue();
	 }

	

	public void setSelectedEnumValue( Object val ) 
	{
		// Unknown keys and non-Integer values leave the current selection as it is.
		Object itemToSelect = getDisplayName( (Object)val);
		if ( itemToSelect == null) return;
		setSelectedItem( itemToSelect );
	}

	
	 /**
	  * Returns null for null, for non-Integer values and for keys that are not in the map.
	  */
	 public Object getDisplayName( Object enumValue ) 
	 {
		Object displayName = null;
		SortedMapModel comboboxModel = (SortedMapModel)getModel();
		if (enumValue != null && (enumValue instanceof java.lang.Integer) ) 
		{
			if ( comboboxModel.containsKey (enumValue) ) 
			{
				displayName = comboboxModel.get(enumValue) ;
			}
			return displayName;
		}
		return displayName;
	}

	
	

	/**
	 * Overrides the list access of DefaultComboBoxModel so items are read from the sorted map,
	 * where index i is the i-th key in ascending order. The selection state is still the inherited
	 * one.
	 */
	class SortedMapModel extends DefaultComboBoxModel implements Serializable 
	{

		private SortedMap mMap = null;

		
		public SortedMapModel( SortedMap map ) 
		{
			mMap = map;
		}

		


		public int getSize() 
		{	
			return mMap.size();
		}

		

		/**
		 * Gives null for an index at or past the end.
		 */
		public Object getElementAt( int index ) 
		{
			Integer enumValue = null;
			Object  element   = null;
			enumValue = getValueAt(index);		
			if (enumValue != null) 
			{
				element = mMap.get(enumValue);
			}

			return element;
		}

		
		/**
		 * Linear scan in key order that returns the first matching display string, or -1. When two
		 * keys share a display string, the lower key wins.
		 */
		public int getIndexOf(Object element) 
		{
			
			int      index = -1;
			String   displayName = (String)element;
			Set      entries = mMap.entrySet();
			Iterator iterator = entries.iterator();
			int      i = 0;
			
			while (iterator.hasNext()) 
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				String name = (String)entry.getValue();
				if (name != null)
					if (name.equals(displayName) ) 
					{
						index = i;
						break;
					}
				i++;
			}
			return index;
		}
		
		
		public void removeElementAt(int index) 
		{
			Integer enumValue = null;
			enumValue = getValueAt(index);
			if (enumValue != null)
				mMap.remove(enumValue); 
		}

		
		public void removeElement(Object anObject) 
		{
			Integer enumValue = null;
			enumValue = getValue(anObject);
			if (enumValue != null)
				mMap.remove(enumValue);
		}

		
		public void removeAllElements() 
		{
			mMap.clear();
		}

		
		/**
		 * Copies the key set into an array on every call, so each index lookup costs O(n).
		 */
		public Integer getValueAt(int index) 
		{
			Integer enumValue = null;
			Object[] keys = mMap.keySet().toArray();
			if (keys.length > index) 
				enumValue = (Integer)keys[index];

			return enumValue;
		}

		
		/**
		 * Reverse lookup with the same first-match rule as getIndexOf. Returns null for a null
		 * item or a string that is not found.
		 */
		public Integer getValue(Object anItem)
		{
			Integer enumValue = null;
			if (anItem == null) return enumValue;
			String  displayName = (String)anItem;
		
			Set set = mMap.entrySet();
			Iterator it = set.iterator();
			
			while (it.hasNext() ) 
			{
				Map.Entry entry = (Map.Entry) it.next();
				String name = (String)entry.getValue();
				if (name != null)
				{
					if (name.equals(displayName) ) 
					{
						enumValue = (Integer)entry.getKey();
						break;
					}
				}	
			}
			return enumValue;
		}


		/**
		 * Writes straight into the map. It shares the map with the remove methods, and none of
		 * them fire list data events.
		 */
		public void put(Object aKey, Object anItem) 
		{
			mMap.put(aKey, anItem);
		}

		
		public Object get(Object aKey)
		{
			return mMap.get(aKey);
		}


		public boolean containsKey(Object aKey)
		{
			return mMap.containsKey(aKey);
		}

		
		public boolean containsValue(Object aDisplayName)
		{
			return mMap.containsValue(aDisplayName);
		}

	}




	private String mDefaultString = null;
	/**
	 * Starts empty so that the first buildModel with a non-null format does not match the cache.
	 */
	private String mFormatString = "";

}

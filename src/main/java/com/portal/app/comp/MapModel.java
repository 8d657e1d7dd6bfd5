/*
 * Presents a TreeMap to a combo box: the elements are the map's values in ascending key order, and
 * getValue maps a displayed value back to its Integer key.
 */
package com.portal.app.comp;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataListener;

class MapModel
	extends DefaultComboBoxModel
{
	public MapModel(TreeMap aMap)
	{
		super();
		mMap = aMap;
	}
	
	public Map getMap()
	{
		return mMap;
	}
	
	public void addListDataListener(ListDataListener l)
	{
		//CR: implement
	}
	
	/**
	 * On an empty map the first iterator.next throws NoSuchElementException; with values A, B, C,
	 * index 1 steps once and returns B.
	 */
	public Object	getElementAt(int index)
	{
		// walk the values in key order; an index past the end yields the last value
		Collection values=mMap.values();
		Iterator iterator=values.iterator();
		Object ret=iterator.next();
		while (iterator.hasNext() && index-- != 0)
		{
			ret=iterator.next(); 	
		}
		return ret;
	}
	
	public int 	getSize()
	{
		return mMap.size();
	}

	public void removeListDataListener(ListDataListener l)
	{
		//CR: Unimplemented
	}
	
	/**
	 * Returns the first key, in ascending order, whose value equals the item, or null if there is
	 * none; the keys must be Integers or the cast fails.
	 */
	public Integer getValue(Object anItem)
	{
		Set keySet=mMap.keySet();
		Iterator iterator=keySet.iterator();
		while (iterator.hasNext())
		{
			Object key=iterator.next();
			if (mMap.get(key).equals(anItem))
			{
				return (Integer) key;
			}
		}
		return null;
	}

	TreeMap mMap;
	
} // end class MapModel

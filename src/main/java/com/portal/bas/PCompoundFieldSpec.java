/*
 * Holds an ordered list of field specifications and, for one array element, builds a compound in
 * which each array data field is replaced by its element spec.
 */
package com.portal.bas;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

/** Combines several field specifications into one.
 */

public class PCompoundFieldSpec extends PFieldSpecification implements java.io.Serializable
{

	 PCompoundFieldSpec() {		
	}
	
	PCompoundFieldSpec(LinkedList specList) {		
		mList = specList;
	}
	
    void setSpec(LinkedList ll) {
    	mList = ll;
    }

	public Iterator getSpecs() {
		if (mList != null)
			return mList.listIterator();
		return null;
	}
	
	public PFieldSpecification getSpecForElement(int index)
	{
		if (mList == null)
			return null;	
			
		// Non-array children are shared by reference. mArrayIndex ends at the first array child's
		// position, e.g. [A, B(array), C] gives 1, since counting stops once isArray is set; with
		// no array child the result is null.
		LinkedList newList = new LinkedList();
		mArrayIndex = 0;
		Object item;
		boolean isArray = false;
		
		// go thru the separate child elements
		Iterator iter = mList.listIterator();
		while(iter.hasNext() ) {
			item = iter.next();
			if(item instanceof PDataFieldSpecification) {
				if(((PDataFieldSpecification) item).isArray()) {
					isArray = true;
					newList.add(((PDataFieldSpecification)item).getSpecForElement(index));
				}
				else
					newList.add(item);
			}
			else
				newList.add(item);
			
			if(! isArray) 
				mArrayIndex++;
		}
		if(isArray)	{
			return new PCompoundFieldSpec(newList);
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		
		if (mList != null)  {
			Object item;
			Iterator iter = mList.listIterator();
			while(iter.hasNext() ) {
				item = iter.next();
				// Each item gets a trailing " + ", so two items print "a + b + ".
				buf.append(item.toString() ).append(" + ");
			}
		}
		return buf.toString();
	} 
	
	/**
	 * Clears the list given to the constructor or setSpec, not a copy.
	 */
	public void destructor() {
		if (mList != null)
			mList.clear();
	}

	private int mArrayIndex;
	private LinkedList mList;
}

/*
 * Models a dotted field path such as A[ALL].B as a list of Pair entries, each holding a Field and
 * an element index. parseFieldSpec builds it from text. Entries up to and including the first
 * [ALL] level go in mList, and every later entry goes in mLista, so a non-null mLista marks an
 * open array. The getters derive new specifications from these lists, SpecIterator walks mList
 * level by level, and ArrayEnumeration reads the array's keys through a PCachedContext to yield
 * one concrete specification per element.
 */
package com.portal.bas;

import com.portal.pcm.EBufException;
import com.portal.pcm.Field;
import com.portal.pcm.SparseArray;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
The <code>PDataFieldSpecification</code> is a convenience class that
represents a Field Hierarchy. It's a list of Field Objects with some utility
methods to easily traverse it and get information about it.
*/

public class PDataFieldSpecification
	extends PFieldSpecification
	implements Serializable
{
	/**
	 * Holds the path up to and including the open array level, or the whole path when there is
	 * none; the list constructors keep the caller's lists rather than copies, so specifications
	 * can share storage.
	 */
	List			mList;
	List			mLista;	// list after first array

	// PDataFieldSpecification objects are created in this class

	PDataFieldSpecification()	{}

	PDataFieldSpecification(String desc)
		throws PBadFieldDescriptionException
	{
		parseFieldSpec(desc);
	}

	PDataFieldSpecification(List ll)
	{
		mList = ll;
	}

	PDataFieldSpecification(List array, List field)
	{
		mLista = field;
		mList = array;
	}

	void setSpec(LinkedList ll)
	{
		mList = ll;
	}

	/**
	Appends the given <code>PDataFieldSpecification</code> to the end of this
	one.
	*/
	public void append(PDataFieldSpecification spec)
	{
		// With an open array, appended levels belong after the array, so they go into mLista; only
		// spec.mList is taken, and spec's own mLista is not copied.
		if (spec != null)
		{
			if (mLista != null)
				mLista.addAll(spec.mList);
			else
				mList.addAll(spec.mList);
		}
	}

	/**
	Return a <code>PDataFieldSpecification</code> All Fields but the last of
	this one.
	*/
	public PDataFieldSpecification getSpecLessLastField()
	{
		LinkedList ll = new LinkedList();
		ListIterator li = mList.listIterator(0);

		while(li.hasNext())
		{
			Object obj = li.next();
			if (li.hasNext())
				ll.add(obj);
		}

		return new PDataFieldSpecification(ll);
	}

	/**
	Return a <code>PDataFieldSpecification</code> with only the last Field of
	this one.
	*/
	public PDataFieldSpecification getSpecForLastField()
	{
		// must be at least one...
		Object pair = mList.get(mList.size()-1);

		LinkedList l = new LinkedList();
		l.add(pair);
		return new PDataFieldSpecification(l);
	}

	public Field getLastField()
	{
		// must be at least one...
		Object pair = mList.get(mList.size()-1);
		return ((Pair)pair).mField;
	}

	public boolean isSimple()
	{
		// True only for a single level with no open array; A[ALL] alone is not simple, because
		// mLista is set even while empty.
		if (mLista == null && mList.size() == 1)
			return true;
		return false;
	}

	public boolean isArray()
	{
		return mLista != null; 
	}

	public Enumeration getArrayEnumeration(PCachedContext conn,
										   PModelHandle forModel)
		throws PBadFieldDescriptionException,
			   RemoteException,
			   EBufException
	{
		return new ArrayEnumeration(conn, forModel, mList, mLista);
	}

	public Enumeration getArrayEnumeration(PInfranetConnectionImpl conn,
										   PModelHandle forModel)
		throws PBadFieldDescriptionException,
			   RemoteException,
			   EBufException
	{
		return new ArrayEnumeration((PCachedContext)conn.getContext(),
									forModel, mList, mLista);
	}

	public PDataFieldSpecification getArrayPart()
	{
		if (isArray())
		{
			// The result stores this mList itself, so calling destructor on either specification
			// clears both.
			return new PDataFieldSpecification(mList);
		}

		return null;
	}

	public PDataFieldSpecification getFieldSpecOfArray()
	{
		if (isArray())
		{
			return new PDataFieldSpecification(mLista);
		}

		return null;
	}

	public PDataFieldSpecification getSpecForElement(int index)
	{
		if (isArray())
		{
			// Turns the open array into one element: for A[ALL].B and index 3, a copy gets A[3] in
			// place of the A entry, then B is appended, giving A[3].B; this object's lists stay
			// unchanged.
			List newList = new LinkedList(mList);
			Pair p = (Pair)newList.remove(newList.size()-1);
			p = new Pair(p.mField, index);
			newList.add(p);
			newList.addAll(mLista);
			return new PDataFieldSpecification(newList);
		}

		return null;
	}

	/**
	Returns an iterator over the levels of this hierarchy.
	*/
	public SpecIterator getLevelIterator()
	{
		return new SpecIterator(mList);
	}

	/**
	Returns a String representation of this object.
	*/
	public String toString()
	{
		String s = listToString(mList);
		if (mLista != null)
		{
			s = s + "." + listToString(mLista);
		}
		return s;
	}

	/**
	Clears the lists of this Object.
	*/
	public void destructor()
	{
		if (mList != null)
		{
			mList.clear();
		}
		if (mLista != null)
		{
			mLista.clear();
		}
	}

	/**
	 * A bracket is added only for fields of type id 9: 0 and up print as the number, -1 as ANY,
	 * and any other negative value as ALL, so mList [A(-2)] plus mLista [B] prints A[ALL].B.
	 */
	private String listToString(List l)
	{
		StringBuffer buf = new StringBuffer();
		ListIterator li = l.listIterator(0);

		while(li.hasNext())
		{
			Pair pair = (Pair)li.next();

			if (pair.mField == null)
				buf.append("null Field");
			else
			{
				buf.append(Field.macroToClass(pair.mField.getNameString()));
				// array type
				if (pair.mField.getTypeID() == 9)
				{
					buf.append("[");
					if (pair.mElement >= 0)
						buf.append(String.valueOf(pair.mElement));
					else if (pair.mElement == -1)
						buf.append("ANY");
					else
						buf.append("ALL");
					buf.append("]");
				}

				if (li.hasNext())
					buf.append(".");
			}
		}

		return buf.toString();
	}


	void parseFieldSpec(String spec)
		throws PBadFieldDescriptionException
	{
		StringTokenizer st = new StringTokenizer(spec, ".");

		mList = new LinkedList();
		mLista = null;

		while (st.hasMoreTokens())
		{
			String tok = st.nextToken();
			// Each token is one level; a token without a [..] suffix gets element 0.
			int index = 0;

			// array element, check and strip off element
			int pos = tok.indexOf("[");
			if (pos > -1)
			{
				String ss = tok.substring(pos+1, tok.indexOf("]"));
				try
				{
					index = Integer.parseInt(ss);
				}
				catch(NumberFormatException e)
				{
					// ANY in any case becomes -1, and ALL becomes -2, the only code that opens an
					// array; a second ALL after that is rejected, and any other text throws.
					if (ss != null && ss.equalsIgnoreCase("any"))
						index = -1;
					else if (ss == null || ss.equalsIgnoreCase("all"))
					{
						index = -2;
						if (mLista != null)
						{
							throw new PBadFieldDescriptionException(
														"Too many open arrays");
						}
					}
					else
						throw new PBadFieldDescriptionException("Bad array element");
				}

				tok = tok.substring(0, pos);
			}

			// try and get the Field Object
			Field fld = Field.fromName(tok);
			if (fld == null)
			{
				throw new PBadFieldDescriptionException("Bad field name");
			}

			// Once an ALL level has been seen, every later level goes to mLista, while the ALL
			// entry stays last in mList, where getSpecForElement and ArrayEnumeration expect it.
			if (mLista != null)
				mLista.add(new Pair(fld, index));
			else
			{
				mList.add(new Pair(fld, index));
				if (index == -2 && mLista == null)
					mLista = new LinkedList();
			}
		}
	}

	/**
	 * Holds one level of the path; mElement is an index, -1 for ANY or -2 for ALL.
	 */
	class Pair implements Serializable
	{
		Field	mField;

		int		mElement;

		Pair(Field fld, int elem)
		{
			// Field object and an element
			mField = fld;
			mElement = elem;
		}
	}

	
	/**
	The <code>SpecIterator</code> is an iterator over the levels of a
	<code>PDataFieldSpecification</code> object. Implements the
	<code>Iterator</code> interface.
	*/
	public class SpecIterator implements Iterator
	{
		ListIterator	mLi;
		Pair			mCurrent;

		int				mIndex;

		SpecIterator(List ll)
		{
			mLi = ll.listIterator(0);
			mIndex = 0;
		}

		public boolean hasNext()
		{
			return mLi.hasNext();
		}

		public Object next() throws NoSuchElementException
		{
			mCurrent = (Pair)mLi.next();
			mIndex++;
			return mCurrent.mField;
		}

		public int getElement()
		{
			if (mCurrent != null)
				return mCurrent.mElement;
			else
				return 0;
		}

		public PDataFieldSpecification getRemainder()
		{
			// Builds on the outer mList: after next() has returned A from A.B.C, mIndex is 1 and
			// the result is the subList view B.C plus the shared mLista.
			return new PDataFieldSpecification(mList.subList(mIndex,mList.size()), mLista);
		}

		public void remove()
		{
			if (mLi != null)
			{
				mLi.remove();
				mIndex--;
			}
		}
	}

	class ArrayEnumeration implements Enumeration
	{
		Enumeration		mEnum;
		SparseArray		mArray;		
		List			mList;
		Pair			mPair;
		List			mField;

		/**
		 * Fetches the SparseArray for the array part, then copies mList with its last entry
		 * replaced by mPair, whose element nextElement overwrites for each key.
		 */
		ArrayEnumeration(PCachedContext conn,
						 PModelHandle forModel,
						 List ar,
						 List field)
			throws PBadFieldDescriptionException,
				   RemoteException,
				   EBufException
		{
			mField = field;
			Object o = conn.getField(forModel,
								   new PDataFieldSpecification(ar));

			mArray = (SparseArray)o;
			mList = new LinkedList(ar);
			Pair p = (Pair)mList.remove(mList.size()-1);
			mPair = new Pair(p.mField, p.mElement);
			mList.add(mPair);

			mEnum = mArray.getKeyEnumerator();
		}

		public boolean hasMoreElements()
		{
			return mEnum.hasMoreElements();
		}

		/**
		 * For keys 0 and 5 of A[ALL].B, successive calls set mPair to 0 and then 5 and return
		 * mList plus mField; each returned list holds mPair itself, not a copy.
		 */
		public Object nextElement() throws NoSuchElementException
		{
			Integer i = (Integer)mEnum.nextElement();
			mPair.mElement = i.intValue();

			LinkedList newList = new LinkedList();
			newList.addAll(mList);
			newList.addAll(mField);
			return new PDataFieldSpecification(newList);
		}
	}

}

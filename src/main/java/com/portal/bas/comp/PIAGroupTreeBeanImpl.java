/*
 * Builds a tree of accounts under billing groups and hands it to the bean through setField. update
 * reads the bean's model and, for each result row or for the single model, starts a Hashtable with
 * the key "head" that buildTree fills. buildTree asks prepareChildList for the child account
 * handles; prepareChildList builds a search template and runs it through performSearch's batched
 * search loop. In each tree Hashtable a parent handle maps to an array of its child handles. With
 * mLazy true, the default, only one level is loaded and getChildren loads the level under a chosen
 * node later; setLazy(false) makes buildTree recurse through all levels.
 */
package com.portal.bas.comp;

import com.portal.bas.PCachedContext;
import com.portal.bas.PCompoundFieldSpec;
import com.portal.bas.PDataFieldSpecification;
import com.portal.bas.PFieldSpecification;
import com.portal.bas.PModelHandle;
import com.portal.pcm.ArrayField;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Field;
import com.portal.pcm.Poid;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldAccountNo;
import com.portal.pcm.fields.FldAccountObj;
import com.portal.pcm.fields.FldAccountType;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldFirstName;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldGroupObj;
import com.portal.pcm.fields.FldLastName;
import com.portal.pcm.fields.FldLocale;
import com.portal.pcm.fields.FldMembers;
import com.portal.pcm.fields.FldNameinfo;
import com.portal.pcm.fields.FldObject;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldTemplate;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class PIAGroupTreeBeanImpl extends PIAFieldBean implements PIAGroupTreeBean {

    /**
     * Holds the child handles from the latest prepareChildList call, and every buildTree call,
     * nested ones included, replaces it.
     */
    ArrayList chilInfoList = null;
	/**
	 * When true, buildTree stops after one level of children; when false it also recurses into
	 * each child.
	 */
	protected boolean	mLazy;

	public PIAGroupTreeBeanImpl() throws RemoteException {
		super();
        chilInfoList = new ArrayList();
		mLazy = true;
	}
	
	public void update(int reason, Object data) throws RemoteException {
		try {
			PCachedContext conn = (PCachedContext) getAppController().getConnection();
			PDataFieldSpecification spec = (PDataFieldSpecification) getFieldSpec();
			PFieldSpecification mFieldDisp = (PFieldSpecification) getDisplaySpec();

			// Without a display spec, a field spec and a model there is nothing to build, so the
			// bean's field is left as it was.
			if (mFieldDisp == null || spec == null || getModel() == null)
			{
				return;
			}
			if (DefaultLog.doLog(8))
			{
				DefaultLog.log(this, 8, "Creating tree");
			}
			Object o = conn.lookupModel(getModel());
			// A search result model wraps its rows in a results array, and unwrapping it lets the
			// multiple-result branch below handle each row.
			if (o instanceof FList)
			{
				FList fl = (FList) o;
				if (fl.hasField(FldResults.getInst()))
					o = fl.get(FldResults.getInst());
			}
			// Each row gets its own tree Hashtable whose "head" is a new handle made from that
			// row, and the Vector of these trees becomes the field value; two result rows, for
			// example, give a Vector of two Hashtables.
			if (o instanceof SparseArray)
			{
			  // multiple results.
			  Vector top = new Vector();
			  SparseArray sa = (SparseArray) o;
		      Enumeration enumVals = sa.getValueEnumerator();
			  while (enumVals.hasMoreElements())
			  {
				 FList fl = (FList) enumVals.nextElement();
				 PModelHandle mh = conn.createModelFrom(fl);
				 Hashtable treeInfo = new Hashtable();
				 treeInfo.put("head", mh);
				 buildTree(conn, treeInfo, spec, fl, mh);
				 top.addElement(treeInfo);
			  }
			  setField(top);
			}
			else // single result
			{
				// Here the model itself is the root, so "head" is the existing model handle rather
				// than a new one.
				Hashtable treeInfo = new Hashtable();
				FList fl = (FList) o;
				treeInfo.put("head", getModel());
				buildTree(conn, treeInfo, spec, fl, getModel());
				setField(treeInfo);
			}
		}
		catch (Exception e)
		{
			if (DefaultLog.doLog(2))
				DefaultLog.log(this, 2, e);
			// Any failure reaches the caller as a RemoteException with the cause attached,
			// including a model that is neither an FList nor a results array.
			throw new RemoteException("", e);
		} 
	}

 

	/**
	 * Adds to h an entry from han to the handles of the accounts found under the account in fl.
	 * When mLazy is false it repeats this for each child, so the one shared h collects entries for
	 * every level. A node with no children gets no entry, so a missing key marks a leaf.
	 */
	protected void buildTree(PCachedContext conn, Hashtable h, PDataFieldSpecification spec, FList fl, PModelHandle han) throws RemoteException 
	{
		PModelHandle currAcctModel =	null;
		Poid currAcctPoid =	null;
		try {

			try {
				
				// The child search matches on the poid of the account in fl, and if that poid
				// can't be resolved the build stops with "error.general".
				currAcctModel =	conn.createModelFrom(fl);
				currAcctPoid =	(Poid)conn.lookupPoid(currAcctModel);
				if (DefaultLog.doLog(8))
					DefaultLog.log(this, 8, "Group poid: " + currAcctPoid);
			}
			catch (Exception e) {
				if (DefaultLog.doLog(8))
					DefaultLog.log(this, 8, e);
				throw new RemoteException("error.general", e);
			}
			chilInfoList = prepareChildList(currAcctPoid);
			// local reference, since recursive calls replace chilInfoList
			ArrayList children = chilInfoList;
			// The child handles are copied into an array, because an array is the value type
			// stored in h.
			PModelHandle[] mh = new PModelHandle[children.size()];
	 
			for (int i=0;i<children.size();i++) {
			mh[i] = (PModelHandle)children.get(i);
			// The recursion passes the same h and spec, so with mLazy false one call maps the
			// whole subtree; each child is first looked up as an FList.
			if (!mLazy)
		    {
		    	FList ch = (FList) conn.lookupModel(mh[i]);
			    buildTree(conn, h, spec, ch, mh[i]);
		    }
			}

			
			if (mh.length > 0)
				h.put(han, mh);
		}
		catch (EBufException e)
		{
			// EBuf errors from the model lookups are reported as "error.ebuf" without the cause.
			throw new RemoteException("error.ebuf");
		}
	}

	/**
	 * Builds a search FList whose template joins /account with /group/billing and asks for the
	 * account number, poid, type, group object, locale and name fields of each match, then runs
	 * it. Argument 1 binds acctPoid as the value V1 in the template. Arguments 2 and 3 name the
	 * member object field and the poid field that the template compares.
	 */
	protected ArrayList prepareChildList(Poid acctPoid) {
		FList searchList = new FList();
		try {

			getContext();
			// The search poid is built on the same database as acctPoid, so a null acctPoid fails
			// here and lands in the catch below.
			searchList.set(FldPoid.getInst(), new Poid(acctPoid.getDb(), -1L, "/search"));
			searchList.set(FldFlags.getInst(), 768);
			searchList.set(FldTemplate.getInst(),"select * from /account 1, /group/billing 2 where 2.F1 = V1 and 2.F2 = 1.F3 ");

			FList resultsList = new FList();
			resultsList.set(FldAccountNo.getInst());
			resultsList.set(FldPoid.getInst());
			resultsList.set(FldAccountType.getInst());
			resultsList.set(FldGroupObj.getInst());
			resultsList.set(FldLocale.getInst());
			FList nameInfoList = new FList();
			nameInfoList.set(FldLastName.getInst());
			nameInfoList.set(FldFirstName.getInst());
			resultsList.setElement(FldNameinfo.getInst(), -1, nameInfoList);
			searchList.setElement(FldResults.getInst(), 1, resultsList);
			
			FList argList1 = new FList();
	        
	        
			argList1.set(FldAccountObj.getInst(), acctPoid);
			searchList.setElement(FldArgs.getInst(),1, argList1);
			
	        FList argList2 = new FList();
	        FList memberLst = new FList();
	        memberLst.set(FldObject.getInst());
	        argList2.setElement(FldMembers.getInst(), -1, memberLst);
	        searchList.setElement(FldArgs.getInst(),2, argList2);
	        
	        FList argList3 = new FList();
	        argList3.set(FldPoid.getInst());
	        searchList.setElement(FldArgs.getInst(),3, argList3);			
		}
		catch (Exception e) {
			// Errors while the template is being assembled are only logged, and the search below
			// still runs with whatever part of searchList was set.
			if (DefaultLog.doLog(2))
				DefaultLog.log(this, 2, e);
		}
		return performSearch(searchList);
	}
	
	/**
	 * Collects every handle the search returns into one list. The first call uses code 26. Later
	 * calls use 27, each adding its batch, until a call returns null or an empty batch. A final
	 * call with 28 follows, after a failure as well. Batches of 3, 2 and 0 handles, for example,
	 * give a list of 5.
	 */
	protected ArrayList performSearch(FList searchTemplate) {
		ArrayList	resultsLst = new ArrayList();
		PModelHandle[] out;

		// A null template gives null rather than an empty list.
		if (searchTemplate == null)
			return null;

		PCachedContext conn=null;
		try {
			// open search
			conn = getContext();
			out = conn.search(26, searchTemplate);
			while (out != null) {
				int sz = out.length;
            
				if (sz == 0)
					break;
				for (int i = 0; i < sz; i++) {
					resultsLst.add(out[i]);
				}
				out = conn.search(27, searchTemplate);
			}
			// done
			out = conn.search(28, searchTemplate);
		}
		catch (Exception e) {
			if (DefaultLog.doLog(2))
				DefaultLog.log(this, 2, e);
			// The closing call is repeated after an error; if it fails as well it is only logged,
			// and the handles gathered so far are returned.
			try {
				out = conn.search(28, searchTemplate);
			}
			catch (Exception e2) {
				if (DefaultLog.doLog(2))
					DefaultLog.log(this, 2, e2);
			}
		}
		return resultsLst;
	}

	public void setLazy(boolean b) throws RemoteException
	{
		mLazy = b;
	}

	/**
	 * Builds the tree part under one group on demand, so with mLazy true the table holds only the
	 * group's direct children, plus "head" set to the group.
	 */
	public Hashtable getChildren(PModelHandle group) throws RemoteException
	{
		try
		{
			PCachedContext conn = (PCachedContext) getAppController().getConnection();

			FList fl = (FList) conn.lookupModel(group);
			Hashtable h = new Hashtable();
			PDataFieldSpecification spec = (PDataFieldSpecification) getFieldSpec();
			buildTree(conn, h, spec, fl, group);
			h.put("head", group);
			return h;
		}
		catch (Exception e)
		{
			if (DefaultLog.doLog(2))
				DefaultLog.log(this, 2, e);
			throw new RemoteException("error.general", e);
		}

	}

    /**
     * Reads an account with opcode 4, asking for its account type, group object and locale plus
     * the fields named by spec. For a compound spec the levels of each sub-spec are walked, and an
     * array field (type id 9) is followed by the field wanted inside it. An array field at element
     * 2 followed by a name field, for example, adds element 2 of that array holding only the name
     * field. For a plain data spec an array field is added with just its element id.
     */
    public FList createAccountFlist(Poid p, PFieldSpecification spec) throws RemoteException
	{
		try
		{
			PCachedContext conn = (PCachedContext) getAppController().getConnection();
			FList in = new FList();
			in.set(FldPoid.getInst(), p);
			in.set(FldAccountType.getInst());
			in.set(FldGroupObj.getInst());
			in.set(FldLocale.getInst());
			Field fld = null;
			if (spec instanceof PCompoundFieldSpec)
			{
				Iterator topIter = ((PCompoundFieldSpec) spec).getSpecs();
				PDataFieldSpecification dSpec = null;
				while (topIter.hasNext())
				{
					dSpec = (PDataFieldSpecification) topIter.next();
					PDataFieldSpecification.SpecIterator iter = dSpec.getLevelIterator();

					while (iter.hasNext())
					{
						fld = (Field) iter.next();
						// array field
						if (fld.getTypeID() == 9)
						{
							ArrayField arrayFld = (ArrayField) fld;
					    	int elemId = iter.getElement();
					    	FList subFlist = new FList();
					    	fld = (Field) iter.next();
					    	subFlist.set(fld);
					    	in.setElement(arrayFld, elemId, subFlist);
						}
						else
						   in.set(fld);
					}
				}

			}
			else if (spec instanceof PDataFieldSpecification)
			{					
					PDataFieldSpecification.SpecIterator iter = ((PDataFieldSpecification) spec).getLevelIterator();
	
					while (iter.hasNext())
					{
						fld = (Field) iter.next();
						// array field
						if (fld.getTypeID() == 9)
							in.setElement((ArrayField) fld, iter.getElement());
						else
							in.set(fld);
					}
			}
			FList acct = (FList) conn.opcode(4, in);
			return acct;
		}
		catch (EBufException e)
		{
			// Only EBuf errors are wrapped here; other runtime exceptions, such as failed casts,
			// pass through unchanged.
			throw new RemoteException("error.ebuf");
		}
	}
	
	/**
	 * Reads the group's model and returns the part of it selected by the bean's display spec.
	 */
	public Object getDisplayData(PModelHandle group) throws RemoteException
	{
		try
		{
			PCachedContext conn = (PCachedContext) getAppController().getConnection();
			FList fl = (FList) conn.lookupModel(group, false, 2);
			PFieldSpecification dSpec = (PFieldSpecification) getDisplaySpec();
			return getFieldWithRestriction(fl, dSpec);
		}
		catch (Exception e)
		{
			if (DefaultLog.doLog(2))
				DefaultLog.log(this, 2, e);
			throw new RemoteException("error.general", e);
		}
	}

	/**
	 * Works like the one-argument form but restricts the result with the spec the caller passes
	 * in.
	 */
	public Object getDisplayData(PModelHandle group, PFieldSpecification dSpec) throws RemoteException
	{
		try
		{
			PCachedContext conn = (PCachedContext) getAppController().getConnection();
			FList fl = (FList) conn.lookupModel(group, false, 2);
			return getFieldWithRestriction(fl, dSpec);
		}
		catch (Exception e)
		{
			if (DefaultLog.doLog(2))
				DefaultLog.log(this, 2, e);
			throw new RemoteException("error.general", e);
		}
	}

	/**
	 * No selection data is offered, so every request gets null.
	 */
	public Object getSelectionDataFor(String dataItem, int index) throws RemoteException
	{
		return null;
	}

}

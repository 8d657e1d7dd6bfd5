/*
 * Builds a two-dimensional table of cell values from a SparseArray model, with one row per element
 * and one column per configured field spec, and serves it whole or as rectangular regions. Column
 * specs arrive through setColumnDisplayDescription and setColumnModelDescription into two parallel
 * lists, and a display spec wins over the data spec in the same column. update, getTable,
 * getRegion and revertToPrimary all call genTable, which resolves the model, walks its elements
 * and calls generateRow for each one. Results are cached in mTable and mChange, which update
 * clears. toggleCurrency returns converted copies of chosen columns, and getSelectionDataFor maps
 * a row index back to a model handle.
 */
package com.portal.bas.comp;

import com.portal.app.util.CellVal;
import com.portal.app.util.TableUpdateRegion;
import com.portal.bas.PBadFieldDescriptionException;
import com.portal.bas.PCachedContext;
import com.portal.bas.PCompoundFieldSpec;
import com.portal.bas.PDataFieldSpecification;
import com.portal.bas.PFieldControllerBean;
import com.portal.bas.PFieldSpecFactory;
import com.portal.bas.PFieldSpecification;
import com.portal.bas.PModelHandle;
import com.portal.common.BEIDManager;
import com.portal.common.CurrencyRateException;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldDeals;
import com.portal.pcm.fields.FldDiscounts;
import com.portal.pcm.fields.FldProducts;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *	A SpreadSheet that displays the list field specification on the x axis
 * and the row index on the y axis.
 *
 * @see    PIASpecSpreadSheetBeanImpl
 * @see	   CellVal
 */
public class PIASpecSpreadSheetBeanImpl extends PFieldControllerBean
	implements PIASpecSpreadSheetBean
{
	/**
	 * The SparseArray last walked by genTable; getSelectionDataFor reads it when the model is a
	 * single FList, so it stays null until a table has been generated.
	 */
	private SparseArray modelList;
	/**
	 * Kept the same length as dataSpecList by ensureCapacity; a null entry means no display spec
	 * for that column.
	 */
	private ArrayList dpySpecList;		//List of PFieldSpecifications
	private ArrayList dataSpecList;		//List of PFieldSpecifications
	/**
	 * Cached full table; null means the next getTable or getRegion call regenerates it.
	 */
	private Object[][] mTable;
	/**
	 * Cached update region, handed out by getRegion() until update clears it.
	 */
	private TableUpdateRegion mChange;

	/**
	 * Create a new table.
	 */
	public PIASpecSpreadSheetBeanImpl() 
		throws RemoteException
	{
		super();
		dpySpecList = new ArrayList(5); // arbitrary initial size
		dataSpecList =  new ArrayList(5);
		// Pads both lists with five nulls so set(column, ...) works for columns 0 to 4 without
		// growing first.
		ensureCapacity(5);
	}

	///////////////////////////////////////////////////////////////////////////
	// Controller methods
	///////////////////////////////////////////////////////////////////////////

	/**
	 *	Update the table and notify the listeners of changes.
	 *	The <code>what</code> parameter determines the part of the model
	 * that will be checked for data.
	 */	
	public synchronized void update(int what, Object data)
		throws RemoteException
	{
		// Dropping both caches makes later getTable and getRegion calls rebuild against the
		// current model.
		mTable = null;
		mChange = null;		
		// A value of 2 means data is a TableUpdateRegion to fill; any other value rebuilds the
		// whole table at once.
		if(what == 2)
		{
			mChange = (TableUpdateRegion)data;
			
			int fromCol = mChange.mCol;
			int fromRow = mChange.mRow;
			int toCol = -1;
			int toRow = -1;

			// Check for defaults
			if(mChange.mNumCols != -1)
				toCol = fromCol + mChange.mNumCols-1;
			if(mChange.mNumRows != -1)
				toRow = fromRow + mChange.mNumRows-1;
			
			mChange.mData = genTable(mChange.mRow, mChange.mCol, toRow, toCol);
			if(mChange.mData != null)
			{
				// Defaulted counts are filled from the generated array so the region reports its
				// real extent.
				if(mChange.mNumRows == -1)
					mChange.mNumRows = mChange.mData.length;
				if(mChange.mNumCols == -1)
					mChange.mNumCols = mChange.mData.length > 0 ? mChange.mData[0].length : 0;
			}
		}
		else
			mTable = genTable(0, 0, -1, -1);
	}

	/**
	 *	Generate a row for a data from a model, based on the column specs.
	 *	@param from Get the row data from this list.
	 */
	Object[] generateRow(FList from, int start, int end)	
		throws RemoteException, PBadFieldDescriptionException, EBufException
	{
		// The line is as wide as requested, but columns at or past num stay null; for example
		// start 3, end 6 and num 5 give four cells with the last two null.
		Object[] line = new Object[end-start+1];

		int num = dpySpecList.size();
		for(int i=start; i<=end && i<num; i++)
		{
			PFieldSpecification spec = (PFieldSpecification)dpySpecList.get(i);
			// The display spec takes precedence, and the data spec is only the fallback.
			if(spec == null)
			{
				spec = (PFieldSpecification)dataSpecList.get(i);
							
			}

			if(spec == null)
				line[i-start] = null;
			else
			{
				// Compound specs may be narrowed to their product or discount part
				spec = modifySpec(from,spec);
				Object obj = getFieldWithRestriction( from, spec);
				
						
				// A gap-free array becomes the cell as is, a partly null one contributes its first
				// non-null element, and an all-null one leaves the cell null.
				if(obj!=null && obj.getClass().isArray()){					
					Object[] ar = (Object[]) obj;
					int nullCount=0;
					for(int j=0; j < ar.length; j++) {							
						if( ar[j] == null ){
							nullCount++;								
						}
					}
					// With gaps in the array, show its first non-null element
					if(nullCount!=0){							
						for(int k=0; k < ar.length; k++) {							
							if( ar[k] != null ){
								line[i-start] =ar[k];	
								break;
							}
						}
					}
					else
						line[i-start] =obj;
				}
				else
					line[i-start] =obj;
				
			}
		}

		return line;
	}
	/**
	 * This method is used modify the PFieldSpecification and returns
	 * modified PFieldSpecification.
	 * @param  fromFlist
	 * @param  spec
	 * @return PFieldSpecification modified PFieldSpecification.
	 */
	 private PFieldSpecification modifySpec(FList fromFlist,PFieldSpecification spec) 
	{
		// The spec is only narrowed when the list holds deals, products or discounts and the spec
		// is compound; otherwise it comes back unchanged.
		PFieldSpecification newspec = spec;
		try {
			
		
		if ((	fromFlist.hasField(FldDeals.getInst())||
						fromFlist.hasField(FldProducts.getInst()) || 
						fromFlist.hasField(FldDiscounts.getInst()) 		)
						&& 	spec instanceof PCompoundFieldSpec){
				SparseArray sp1 = null;
				FList f = null;
				// With deals present, the discount check is made on one element of the deals array
				// rather than on the list itself.
				if(fromFlist.hasField(FldDeals.getInst())){
					sp1 = fromFlist.get(FldDeals.getInst());
					f = sp1.getAnyElement();
				}else {
					f = fromFlist;
				}
				
				boolean discountFound=false;
				PCompoundFieldSpec compSpec = (PCompoundFieldSpec)spec;
				
				// indexOf must be greater than 0, so the name counts only when it appears after
				// the first character of the spec text.
				if(compSpec.toString().indexOf("FldDiscounts")>0)
					discountFound=true;
				
				// Splits the compound spec text on "+", keeping the last part that names products
				// and the last that names discounts.
				StringTokenizer st =new StringTokenizer(spec.toString(),"+",false);
				String prodSpec="";
				String discSpec="";
				while(st.hasMoreTokens()){
					String product = st.nextToken();
					if(product.indexOf("FldProducts")!=-1){
						prodSpec =product.trim();
					}else if(product.indexOf("FldDiscounts")!=-1)
						discSpec = product.trim();
					
				}
				
				// With a discount part present, an element holding discounts gets the discount
				// spec and any other element gets the product spec.
				if(discountFound && !f.hasField(FldDiscounts.getInst())){
					newspec = PFieldSpecFactory.createSpec(prodSpec);						
				}else if(discountFound && f.hasField(FldDiscounts.getInst())){
					newspec = PFieldSpecFactory.createSpec(discSpec);
				}
		}
		} catch(Exception e) {
			return spec;
		}
		return newspec;
	}
	
	/**
	 * This method is used to create a 2-D array that will be used to
	 * create a JTable in the client.
	 *
	 */
	Object[][] genTable(int fromRow, int fromCol, int toRow, int toCol)
		throws RemoteException
	{
	    	try
		{
			dataSpecList.toArray();
			// The display spec is preferred over the field spec for locating the array.
			PDataFieldSpecification tableSpec = (PDataFieldSpecification)getDisplaySpec();
			if(tableSpec == null)
				tableSpec = getFieldSpec();
			PCachedContext impl = getAppController().getConnection();
			PModelHandle m = getModel();				
			Object o=null;	
			
			if(m!=null)
				 o = impl.lookupModel(getModel());

			// Returns null when there is no spec, model or column spec, unless the model itself is
			// a SparseArray, which can be tabulated without a spec.
			if((tableSpec == null || getModel() == null || 
				(dpySpecList.size() == 0 && dataSpecList.size() == 0)) && 
			   (o == null || !(o instanceof SparseArray)))
				return null;

			// make sure that this really is a table; a SparseArray model is one without a spec
			Object[] dpySpecs = dpySpecList.toArray();
			// A spec that does not describe an array cannot supply rows.
			if(tableSpec != null && !tableSpec.isArray())
			{
				throw new RemoteException("error.badspec");
			}

			// Check for default end-points
			SparseArray sa = null;
			if(o != null && o instanceof SparseArray)
				sa = (SparseArray)o;
			else
				sa = (SparseArray)getField(tableSpec);
			if(sa == null)
				return null;
			// Defaults use the display list length, which includes null padding; with five entries
			// toCol becomes 4.
			if(toCol == -1)
				toCol = dpySpecs.length - 1;
			if(toRow == -1)
				toRow = sa.getSize() - 1;

			// Generate the table
			Object[][] table = new Object[toRow - fromRow + 1][toCol - fromCol + 1];
			int curRow = 0;
			// curRow counts enumeration position, not the sparse element index.
			Enumeration rows = sa.getValueEnumerator();
			//set the modelList
			modelList = sa;
			for( ; rows.hasMoreElements(); )
			{
				FList elem = (FList)rows.nextElement();

				// Make sure we should add this one
				if(curRow < fromRow || curRow > toRow)
				{
					curRow++;
					continue;
				}

				Object[] line = generateRow(elem, fromCol, toCol);
				table[curRow - fromRow] = line;
				curRow++;
			}
			return table;
		}
		catch(PBadFieldDescriptionException e)
			{
	
			// Each failure path clears both caches so no partial table is served afterwards.
			mTable = null;
			mChange = null;
			if ( DefaultLog.doLog(2) ) {
				DefaultLog.log(this, 2,e);
			}
			throw new RemoteException("error.baddesc", e);
		}
		catch(EBufException e)
		{
			mTable = null;
			mChange = null;
			throw (RemoteException)createClientException(e);
		}
		catch(Exception e)
		{
			mTable = null;
			mChange = null;
			if ( DefaultLog.doLog(2) ) {
				DefaultLog.log(this, 2,e);
			}
			// RemoteExceptions pass through unchanged, and others are wrapped.
			if(e instanceof RemoteException)
				throw (RemoteException)e;
			throw new RemoteException("", e);
		}
	}

	public Object[][] getTable()
		throws RemoteException
	{
		// Lazily generates and caches the full table.
		if(mTable == null)
			mTable = genTable(0, 0, -1, -1);
		return mTable;
	}

	public TableUpdateRegion getRegion()
		throws RemoteException
	{
		// Without a pending update region, the whole table is returned as a region at the origin,
		// and that region is cached.
		if(mChange == null)
		{
			TableUpdateRegion tur = new TableUpdateRegion();
			tur.mRow = 0;
			tur.mCol = 0;
			tur.mData = genTable(0, 0, -1, -1);
			if(tur.mData != null)
			{
				tur.mNumRows = tur.mData.length;
				tur.mNumCols = tur.mData.length > 0 ? tur.mData[0].length : 0;
			}
			mChange = tur;
		}
		return mChange;
	}

	/**
	 * Copies a sub-rectangle of the cached full table; note that rows come before columns in the
	 * arguments, and the range must lie inside mTable.
	 */
	public TableUpdateRegion getRegion(int fromRow, int toRow, int fromCol, int toCol)
		throws RemoteException
	{
		if(mTable == null)
			mTable = genTable(0, 0, -1, -1);
		TableUpdateRegion tur = new TableUpdateRegion();
		tur.mRow = fromRow;
		tur.mCol = fromCol;
		tur.mNumRows = toRow - fromRow + 1;
		tur.mNumCols = toCol - fromCol + 1;

		// Make the new one
		Object[][] table = new Object[toRow - fromRow + 1][toCol - fromCol + 1];
		for(int i=0; i<tur.mNumRows; i++)
		{
			Object[] row = mTable[i+fromRow];
			for(int j=0; j<tur.mNumCols; j++)
				table[i][j] = row[j+fromCol];
		}
		tur.mData = table;
		return tur;
	}

	public void setColumnDisplayDescription(CellVal cv)
		throws RemoteException
	{
		// Grows both lists together so the column index is valid in each.
		if(cv.column >= dpySpecList.size())
			ensureCapacity(cv.column+1);
	
		try
		{
			// The cell value is parsed as a field description, and unparsable text becomes an
			// "error.baddesc" RemoteException.
			dpySpecList.set(cv.column, PFieldSpecFactory.createSpec((String)cv.value));
		}
		catch(PBadFieldDescriptionException e)
		{
			throw new RemoteException("error.baddesc");
		}
	}
	
	public void setColumnModelDescription(CellVal cv)
		throws RemoteException
	{
		if(cv.column >= dataSpecList.size())
			ensureCapacity(cv.column+1);
	
		try
		{
			dataSpecList.set(cv.column, PFieldSpecFactory.createSpec((String)cv.value));
		}
		catch(PBadFieldDescriptionException e)
		{
			throw new RemoteException("error.baddesc");
		}
	}

	public Object getSelectionDataFor(String dataItem, int index)
		throws RemoteException
	{
		try
		{
			// Only the "item" data item is served.
			if(!dataItem.equals("item"))
				return null;

			PModelHandle mh = getModel();
			PCachedContext conn = getAppController().getConnection();
			Object fl = conn.lookupModel(mh);
			Enumeration enumVals ;
			// For a single FList model, the rows come from modelList as recorded by the last
			// genTable call.
			if(fl instanceof FList)
			{
				enumVals =  modelList.getValueEnumerator();
				// The loop takes index+1 steps, so index 0 yields the first element and an index
				// past the end yields the last.
				while(index >= 0 && enumVals.hasMoreElements())
				{
					 --index;
					 fl = enumVals.nextElement();
				}
				return getModelHandle((FList)fl, conn);
			}

			enumVals = ((SparseArray)fl).getValueEnumerator();
			while(index >= 0 && enumVals.hasMoreElements())
			{
				 --index;
				 fl = enumVals.nextElement();
			}
			return getModelHandle((FList)fl, conn);
		}
		catch(EBufException e)
		{
			throw new RemoteException("error.infranet");
		}
		catch(NullPointerException e)
		{
			return null;
		}
	}

	public Object[][] revertToPrimary()
		throws RemoteException
	{
		PDataFieldSpecification tableSpec = (PDataFieldSpecification)getDisplaySpec();
		if(tableSpec == null)
			tableSpec = getFieldSpec();
		// Without any spec, the cached table is returned as is rather than regenerated.
		if(tableSpec != null)
			return genTable(0, 0, -1, -1);
		else
			return mTable;
	}

	public Object[][] toggleCurrency(ArrayList cellID, int from, int to,
									 Vector dataToConvert) throws RemoteException {
		if (cellID == null) {
			return null;
		}
		int cnt = cellID.size();

		// Each inner Vector is one row; the row width is taken from the first row.
		int len = dataToConvert.size();  // dataToConvert is a Vector of Vectors.
		if (cnt == 0 || len == 0) {
			return null;
		}
		// One date is used for every conversion in this call.
		Date date = new Date();
		PCachedContext conn = getAppController().getConnection();
		BEIDManager beidMgr = BEIDManager.getInstance(conn);

		int len2 = ((Vector)dataToConvert.elementAt(0)).size(); // Should all be the same size.
		Object[][] converted = new Object[len][len2];
		// Populate the new data structure from the Vector before we update the values.
		for (int i = 0; i < len; i++) {
			// Convert from a Vector to an array.
			converted[i] = ((Vector)dataToConvert.elementAt(i)).toArray();
		}

		for (int i = 0; i < cnt; i++) {
			CellVal cv = (CellVal)cellID.get(i);
			int col = cv.column;

			try {
				for (int x = 0; x < converted.length; x++) {
					BigDecimal bigDec;
					// String cells are parsed into BigDecimal, and other cells must already be
					// BigDecimal.
					if (converted[x][col] instanceof String) {
						bigDec = new BigDecimal((String)converted[x][col]);
					} else {
						bigDec = (BigDecimal)converted[x][col];
					}
					converted[x][col] = beidMgr.convertCurrency(from, to, date,
															   bigDec);
				}
			} catch (CurrencyRateException cre) {
				// A failed rate lookup fails the whole conversion.
				throw new RemoteException("", cre);
			}
		}
		return converted;
	}
	
	

	public Object[][] toggleCurrency(ArrayList cellID, int from, int to)
		throws RemoteException
	{
		// This overload works on the cached table, so it returns null until a non-empty table
		// exists.
		if (cellID == null || mTable == null || mTable.length == 0) {
			return null;
		}
		int cnt = cellID.size();

		if (cnt == 0) {
			return null;
		}

		Date date = new Date();
		PCachedContext conn = getAppController().getConnection();
		BEIDManager beidMgr = BEIDManager.getInstance(conn);

		Object[][] data = new Object[mTable.length][mTable[0].length];

		int len = mTable.length;
		// Populate the new data structure.
		for (int i = 0; i < len; i++) {
			// Row copies keep mTable unchanged while converted cells are written into data.
			System.arraycopy(mTable[i], 0, data[i], 0, mTable[i].length);
		}

		for (int i = 0; i < cnt; i++) {
			CellVal cv = (CellVal) cellID.get(i);
			int col = cv.column;
			try
			{
				int len1 = data.length;
				for (int x = 0; x < len1; x++) {
					BigDecimal bigDec;
					if (data[x][col] instanceof String) {
						bigDec = new BigDecimal((String) data[x][col]);
					} else {
						bigDec = (BigDecimal) data[x][col];
					}
					data[x][col] = beidMgr.convertCurrency(from, to, date,bigDec);
				}
			}
			catch(com.portal.common.CurrencyRateException cre)
			{
				// A failed rate lookup fails the whole conversion.
				throw new RemoteException("", cre);
			}
		}
		return data;
	}


	//--------------------------------------------------------------------
	// TABLE MODEL METHODS
	//--------------------------------------------------------------------

	public void setUntypedData(boolean b)
		throws RemoteException
	{
		// Chooses how getModelHandle builds handles for selected rows.
		mDataIsUntyped = b;
	}

	public void setData(java.util.Vector v)
	{
		// A null or empty vector leaves the cached table untouched.
		if(v == null || v.size() == 0)
			return;
		
		int len = v.size();
		int len2 = ((Vector)v.elementAt(0)).size(); // Should all be the same size.
		Object[][] converted = new Object[len][len2];
		for (int i = 0; i < len; i++) {
			converted[i] = ((Vector)v.elementAt(i)).toArray();
		}
		mTable = converted;
	}

	//--------------------------------------------------------------------
	// PRIVATE METHODS
	//--------------------------------------------------------------------
	
	private PModelHandle getModelHandle(FList fl, PCachedContext conn)
		throws EBufException
	{
		// Untyped data gets a fresh model built with "/", and typed data reuses or creates a model
		// through getOrCreateModelFrom.
		if(mDataIsUntyped)
			return conn.createModelFrom(fl, "/");
		else
			return conn.getOrCreateModelFrom(fl);
	}

	/**
	 * Pads both lists with nulls up to num and never shrinks them.
	 */
	private void ensureCapacity(int num)
	{
		int curSize = dpySpecList.size();
		if(curSize < num)
			for(int i=curSize; i<num; i++)
				dpySpecList.add(null);
		curSize = dataSpecList.size();
			if  (curSize < num)
				for (int i=curSize; i<num; i++)
					dataSpecList.add(null);
	}

	//--------------------------------------------------------------------
	// PRIVATE DATA
	//--------------------------------------------------------------------
	private boolean mDataIsUntyped = false;
}

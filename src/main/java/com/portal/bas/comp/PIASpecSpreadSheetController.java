package com.portal.bas.comp;

import com.portal.app.util.CellVal;
import com.portal.app.util.TableUpdateRegion;
import com.portal.bas.PBadFieldDescriptionException;
import com.portal.bas.PDataFieldSpecification;
import com.portal.bas.PFieldController;
import com.portal.bas.PFieldSpecFactory;
import com.portal.bas.PFieldSpecification;
import com.portal.bas.PIADataActionEvent;
import com.portal.bas.PInfranetConnectionImpl;
import com.portal.bas.PModelHandle;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.SparseArray;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 *	A SpreadSheet that displays the list field specification on the x axis
 * and the row index on the y axis.
 *
 */
public class PIASpecSpreadSheetController
	extends PFieldController
{
	private ArrayList dpySpecList;	// List of PFieldSpecifications
	private ArrayList dataSpecList;	// List of PFieldSpecifications
	
	/**
	 * Create a new table.
	 */
	public PIASpecSpreadSheetController()	
		throws RemoteException	
	{
		super();
		dpySpecList = new ArrayList(5); // arbitrary initial size
		dataSpecList = new ArrayList(5);
		ensureCapacity(5);
	}

	//--------------------------------------------------------------------
	// PFieldController OVERRIDES
	//--------------------------------------------------------------------

	/**
	 *	Update the table and notify the listeners of changes.
	 *	The <code>what</code> parameter determines the part of the model
	 * that will be checked for data.
	 */	
	public synchronized void update(int what, Object data)
		throws RemoteException
	{
		try
		{
			PDataFieldSpecification tableSpec = (PDataFieldSpecification)getDisplaySpec();
			if(tableSpec == null)
				tableSpec = getFieldSpec();
			PInfranetConnectionImpl impl = getConnection();
			PModelHandle m = getModel();				
			Object o=null;	
			
			if(m!=null)
				 o = impl.lookupModel(m);

			// A SparseArray model is tabulated even when no spec or columns are set.
			if((tableSpec == null || m == null || 
				(dpySpecList.size() == 0 && dataSpecList.size() == 0)) && 
			   (o == null || !(o instanceof SparseArray)))
				return;

			dataSpecList.toArray();

			// make sure that this really is a table
			Object[] dpySpecs = dpySpecList.toArray();
			if(tableSpec != null && !tableSpec.isArray())
			{
				throw new RemoteException("error.badspec");
			}

			SparseArray sa = null;
			if(o != null && o instanceof SparseArray)
				sa = (SparseArray)o;
			else
				sa = (SparseArray)getField(tableSpec);
			if(sa == null)
			{
				// Listeners receive a null table so they clear any previous contents.
				fireDataChangeEvent("table", null);
				return;
			}
			// Check for default end-points
			int fromCol = 0;
			int toCol = dpySpecs.length - 1;
			int fromRow = 0;
			int toRow = sa.getSize() - 1;
			TableUpdateRegion tur = null;
			// Mode 2 fills the caller's region object in place and publishes it as an "area"
			// event. Other modes publish the full table.
			if(what == 2)
			{
				tur = (TableUpdateRegion)data;
				fromCol = tur.mCol;
				fromRow = tur.mRow;

				// Check for defaults
				if(tur.mNumCols != -1)
					toCol = fromCol + tur.mNumCols-1;
				else
					tur.mNumCols = toCol - fromCol + 1;
				if(tur.mNumRows != -1)
					toRow = fromRow + tur.mNumRows-1;
				else
					tur.mNumRows = toRow - fromRow + 1;
			}

                        // Generate the table
			Object[][] table = new Object[toRow - fromRow + 1][toCol - fromCol + 1];
			int curRow = 0;
			for(Enumeration rows = sa.getValueEnumerator(); rows.hasMoreElements(); )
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

			// Notify the listeners

			if(what == 2)
			{
				tur.mData = table;
  			           
				fireDataChangeEvent("area", tur);
				}
			else
				fireDataChangeEvent("table", table);
		}
		catch(PBadFieldDescriptionException e)
		{
		
			// Listeners are cleared with a null table before the failure is rethrown.
			fireDataChangeEvent("table", null);
			if ( DefaultLog.doLog(2) ) {
				DefaultLog.log(this, 2,e);
			}
			throw new RemoteException("error.baddesc", e);
		}
		catch(EBufException e)
		{
			fireDataChangeEvent("table", null);
			throw new RemoteException("error.infranet");
		}
		catch(Exception e)
		{
			fireDataChangeEvent("table", null);
			if ( DefaultLog.doLog(2) ) {
				DefaultLog.log(this, 2,e);
			}
			if(e instanceof RemoteException)
				throw (RemoteException)e;
			throw new RemoteException("", e);
		}
	}

	/**
	 *	Generate a row for a data from a model, based on the column specs.
	 * @param from Get the row data from this list.
	 */
	Object[] generateRow(FList from, int start, int end)	
		throws RemoteException, PBadFieldDescriptionException, EBufException
	{

		Object[] line = new Object[end-start+1];
		
		int num = dpySpecList.size();
		for(int i=start; i<=end && i<num; i++)
		{
			PFieldSpecification spec = (PFieldSpecification)dpySpecList.get(i);
			if(spec == null)
			{
				spec = (PFieldSpecification)dataSpecList.get(i);
							
			}

			if(spec == null)
				line[i-start] = null;
			else
			{
				Object obj;

				// A failing field leaves only that cell null and is logged at level 8, so one bad
				// column does not lose the row.
				try
				{
					obj = getFieldWithRestriction( from, spec);					
					line[i-start] = obj;
				}
				catch(Exception e)
				{
					line[i-start] = null;
					if (DefaultLog.doLog(8)) {
						DefaultLog.log(this, 8,
									   e + " thrown trying to get field " + spec);
					}

				}

			}
		}

		return line;
	}

	/**
	 *	Take an action and fire appropriate events.
	 */
	public Object actionPerformed(ActionEvent ev)
		throws RemoteException
	{
		if(!(ev instanceof PIADataActionEvent))
			return null;
		PIADataActionEvent event = (PIADataActionEvent)ev;
		// "displayDescr" and "dataField" store a spec for one column. Every event is then passed
		// on to the superclass.
		if(event.getActionCommand().equals("displayDescr"))
		{
			// make sure there's memory for the specification
			CellVal cv = (CellVal)event.getData();
			if(cv.column >= dpySpecList.size())
				ensureCapacity(cv.column+1);
			
			try
			{
				dpySpecList.set(cv.column, PFieldSpecFactory.createSpec((String)cv.value));
			}
			catch(PBadFieldDescriptionException e)
			{
				throw new RemoteException("error.baddesc");
			}
		}
		else if(event.getActionCommand().equals("dataField"))
		{
			// make sure there's memory for the specification
			CellVal cv = (CellVal)event.getData();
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

		return super.actionPerformed(ev);
	}

	/**
	 *
	 * @param dataItem The data item
	 * @param index Data for this index
	 * @return The data for the cell is returned
	 * @exception RemoteException There was an error retrieving the data
	 */
	public Object getSelectionDataFor(String dataItem, int index)
			throws RemoteException
	{
		try
		{
			if (!dataItem.equals("item")) {
				return null;
			}

			PModelHandle mh = getModel();
			PInfranetConnectionImpl conn = getConnection();
			Object fl = conn.lookupModel(mh);

			Enumeration enumVals;
			// For an FList model, index selects the field element through the field spec rather
			// than walking rows.
			if (fl instanceof FList) {
				PDataFieldSpecification spec = getFieldSpec();
				return conn.getModelField((FList) fl,
											 spec.getSpecForElement(
													   index));
			}

			enumVals = ((SparseArray) fl).getValueEnumerator();
			// The index is zero-based. An index past the end yields the last element.
			while (index >= 0 && enumVals.hasMoreElements()) {
				--index;
				fl = enumVals.nextElement();
			}
			return conn.getOrCreateModelFrom((FList) fl);
		} catch (EBufException e) {
			throw new RemoteException("error.infranet");
		} catch (NullPointerException e) {
			return null;
		}
	}


	//--------------------------------------------------------------------
	// PRIVATE METHODS
	//--------------------------------------------------------------------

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
}

/*
 * Spreadsheet table for an indexed array that, when data is collected, writes each non-empty cell
 * back into the model at its array element. If a column is described as "FldElementId", that
 * column's value picks the element for its row, so rows map to real element ids rather than to
 * their positions.
 */
package com.portal.bas.comp;

import com.portal.bas.PClientContext;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PModelHandle;

import java.rmi.RemoteException;

import javax.swing.event.ChangeEvent;
import javax.swing.table.TableModel;

public class PIAIndexedArrayTable extends PIASpecSpreadSheet {

	private static final String FLD_ELEMENT_ID = "FldElementId";
	/**
	 * Index of the element id column, or null when no column has that description.
	 */
	private Integer elementIdColumn = null;
	
	public String getControllerClassName() throws java.rmi.RemoteException {
		return "com.portal.bas.comp.PIAIndexedArrayTableBeanImpl";
	}
	
	public void collectData(PCollectDataEvent event)
	   {
			// Stopping an active edit first puts its pending value into the table model before the
			// cells are read.
			if (isEditing())
			     editingStopped(new ChangeEvent(this));
			try 
			{
				
				PModelHandle model = (PModelHandle) event.getModel();
				TableModel tableModel = getModel();
				int rowCur, rowCurr = tableModel.getRowCount();
				int colCur, colCurr = tableModel.getColumnCount();
				
			    for (rowCur=0; rowCur<rowCurr;rowCur++)
			    {
			    	int specRow = rowCur;

			    	// Row 0 whose element id cell holds 5, for example, is written to element 5,
			    	// not 0; without that column the row index is used.
			    	if (elementIdColumn != null)
			    		specRow = ((Integer)tableModel.getValueAt(rowCur, elementIdColumn.intValue())).intValue();
			        
			        for (colCur=0; colCur<colCurr;colCur++)
			        {
			        
			          if (elementIdColumn != null && colCur == elementIdColumn.intValue())
			        	  continue; // no need to set it, the element id is set explicitly

			          Object val =  tableModel.getValueAt(rowCur, colCur);
			          if (val == null) continue;
			          String colDesc = getIdxModelFieldDescription(colCur);
			          // A column with neither a model description nor a display description is
			          // skipped.
			          if (colDesc == null)
			              colDesc = getIdxDisplayFieldDescription(colCur);
			          if (colDesc == null) continue;
			          String colSpec = mImpl.getElementOfSpec(getModelFieldDescription() + "." + colDesc, specRow);
			          PClientContext.getServices().setModelField(model, colSpec, val);			            
			        }
			    }		}
			
			catch (RemoteException re) {
				// A remote failure is logged and marks this table invalid for the collect event.
				PClientContext.getServices().logRemote(
					"PIAIndexedArrayTable",
					"error while collecting data");
				event.setInvalidComponent(this);
			}
	  }

    public void setIdxModelFieldDescription(String[] fieldDesc)
		throws RemoteException
	{
		int len = fieldDesc.length;
        for (int i = 0; i < len; i++)
        {
           setIdxModelFieldDescription(i, fieldDesc[i]);
           // If several columns carry this description, the last one wins.
           if (fieldDesc[i].equals(FLD_ELEMENT_ID))
        	   elementIdColumn = new Integer(i);
        }
    }

	
}

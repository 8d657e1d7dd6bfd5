package com.portal.bas.comp;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/*******************************************************************************
 *	PSpreadSheetModelImpl- A simple implementation of the PSpreadSheetModel interface
 *  using the DefaultTableModel as a base
 ******************************************************************************/
class PSpreadSheetModelImpl extends DefaultTableModel implements PSpreadSheetModel, Cloneable 
{
  /**
   * Maps an Integer column index to the Class reported for that column. Entries come from
   * setColumnClass or are cached by getColumnClass.
   */
  Hashtable columnDataTypes = new Hashtable();
  Hashtable columnEditable  = new Hashtable();

/******************************************************************************
 * Creates a PSpreadSheetModelImpl object.
*******************************************************************************/
  public PSpreadSheetModelImpl() {
    super();
  }
 
  public void addRow(Vector elem)
  {
    super.addRow(elem);
  }

  public void insertRow(int row, Vector elem)
  {
    super.insertRow(row, elem);
  }

  public static Vector toVector(Object[][] ar)
  {
    return convertToVector(ar);
  }

  /**
   * Removes the column from the table
   *
   * @param col the column number
   * @param colModel TableColumnModel colModel.
   */
  public void removeColumn(int col, TableColumnModel colModel) 
  {
    // Every row must hold at least col+1 cells, or elementAt throws
    // ArrayIndexOutOfBoundsException.
    int numRows = dataVector.size();
    for (int i = 0; i < numRows; i++) {
    Vector row = (Vector)dataVector.elementAt(i);
    row.removeElementAt(col);
  }

  columnIdentifiers.removeElementAt(col);
  // The header renderer must be read before line 53 removes the column. A non-null renderer must
  // be an InternalHeaderRenderer, or the cast throws.
  TableCellRenderer tcr = colModel.getColumn(col).getHeaderRenderer();
  if(tcr != null){
    InternalHeaderRenderer hr = (InternalHeaderRenderer)tcr;
    hr.setSortingColumn(false);
  }
  colModel.removeColumn(colModel.getColumn(col));
  shiftColumnKeys(columnDataTypes, col);
  shiftColumnKeys(columnEditable, col);
 }
 
 /**
  * Rows past the end of newData get null, and extra entries in newData are ignored. With 3 rows
  * and 2 new values, row 2 gets null.
  */
 public void replaceColumn(int col, Vector newData)
 {
   int numRows = dataVector.size();
   int numNewEntries = newData.size();

   for (int i = 0; i < numRows; i++) {
      Vector row = (Vector)dataVector.elementAt(i);
      Object data = null;
      if(i >= numNewEntries)
        data = null;
      else
        data = newData.elementAt(i);
      row.setElementAt(data, col);
   }
   // The column type comes from the first new entry, so newData must be non-empty with a non-null
   // first element.
   setColumnClass(col, newData.elementAt(0).getClass());
   fireTableDataChanged();
 } 
    
  /**
   *<p>	Description:	Sets the data in the table
   *
   *@param data Object[][]
   ******************************************************************************/
  public void setData(Object[][] data)
  {
    setData(convertToVector(data));
  }    

 /******************************************************************************
 *<p>	Description:	Sets the data in the table
  *
 *@param v Vector
 ******************************************************************************/
 public void setData(Vector v)
 {
   dataVector.removeAllElements();
     
   // Null or empty input leaves an empty model. Column types and identifiers are kept.
   if (v == null || v.size() == 0)
   {
     dataVector = new Vector();
     fireTableDataChanged();

     return;
   }
   // Only the outer vector is copied. The row vectors are still shared with the caller.
   dataVector = (Vector)v.clone();
   // Types are taken from the first row only. A null cell keeps the type already stored for that
   // column.
   Vector row = (Vector)dataVector.elementAt(0);
   Enumeration enum_ = row.elements();
   int i = 0;
   while (enum_.hasMoreElements())
   {
     Object obj = enum_.nextElement();
     if (obj != null)
       setColumnClass(i, obj.getClass());
     i++;
   }  
   fireTableDataChanged();
 }
  
 /******************************************************************************
  *<p>	Description:	Sets the column data type
  *
  *@param column int
  *@param type Class
  ******************************************************************************/
  public void setColumnClass(int column, Class type)
  {
    // This replaces any type stored earlier for the column.
    columnDataTypes.put(new Integer(column), type);     
  }
  
  public void clear()
  {
    // Removes rows only. Identifiers, types and editable flags stay.
    dataVector.removeAllElements();
    fireTableDataChanged();
  }
  
  /******************************************************************************
   * <p>	Description: Gets a value at a certain location
   *
   *@param row int
   *@param column int
   *@return Object
   ******************************************************************************/
  public Object getValueAt(int row, int column)
  {    
    Object data = null;
    /* Catch the exception if there have been added more 
        columns than filled with data.
    */
    try {
      // A row or column out of range yields "" for String columns and null for all others, so no
      // exception escapes.
      Vector rowVector = (Vector)dataVector.elementAt(row);
      data = rowVector.elementAt(column);
    }
    catch(ArrayIndexOutOfBoundsException e) {
        if(getColumnClass(column) == String.class ) {
        data = "";
      }
      else {
        data = null;
      }
    }
    return data;
  }

  /******************************************************************************
   * <p>	Description: Sets the column identifiers
   *
   *@param names String[]
   ******************************************************************************/
  public void setColumnIdentifiers(String[] names) 
  { 
    setColumnIdentifiers(names, true);
  }

  public void setColumnIdentifiers(String[] names, boolean regFlow)
  {
    if(names == null )
      return;

    if(regFlow)  {  
      super.setColumnIdentifiers(names);
    }
    else {
      // This bypasses DefaultTableModel's handling, so no structure event is fired and rows are
      // not resized to the new column count.
      columnIdentifiers = convertToVector(names);
    }
  }

  /******************************************************************************
   * <p>	Description: Gets the column name
   *
   *@param column int
   *@return String
   ******************************************************************************/
  public String getColumnName(int column) 
  {
    return super.getColumnName(column);
  }
  /******************************************************************************
   * <p>	Description: Gets the column class
   *
   *@param column int
   *@return Class
   ******************************************************************************/
  public Class getColumnClass(int column) 
  {
    // An explicit type wins. Otherwise the class of the first-row cell is cached. A missing or
    // null cell gives Object.class and is not cached.
    Object obj = columnDataTypes.get(new Integer(column));
     
    if (obj == null)
    {
      try 
      {
        Vector row = (Vector)dataVector.elementAt(0);
        obj = row.elementAt(column);
      }
      catch (Exception e) { /* bailing out here gives default class...*/ }

      if (obj == null)
        return Object.class;

      setColumnClass(column, obj.getClass());

      return obj.getClass();
    } 
    else
    {
      return ((Class)obj);
    }
  }
    
  /**
   * <p>Description:	Sets the column editable flag
   *
   *@param column int
   *@param editable boolean
   ******************************************************************************/
  public void setColumnEditable(int column, boolean editable)
  {
    columnEditable.put(new Integer(column), new Boolean(editable));      
  }
    
  /**
   * <p>Description: Check if the cell is editable
   *
   *@param rowIndex int
   *@param column int
   *@return boolean
   ******************************************************************************/
  public boolean isCellEditable(int rowIndex, int column) 
  {
    Boolean b = (Boolean)columnEditable.get(new Integer(column));
     
    // Columns with no flag set are read-only.
    if (b == null)
      return false;
    else 
      return b.booleanValue();
  }

  public Object clone() 
  {
    PSpreadSheetModelImpl ssm = new PSpreadSheetModelImpl();
    ssm.setColumnIdentifiers(columnIdentifiers);
    // setData shares the row vectors with this model and derives the types again from the first
    // row.
    ssm.setData(dataVector);
    ssm.columnDataTypes.putAll(columnDataTypes);
    ssm.columnEditable.putAll(columnEditable);
    return ssm;
  }

  private static void shiftColumnKeys(Hashtable map, int col)
  {
    Hashtable shifted = new Hashtable();
    for (Enumeration e = map.keys(); e.hasMoreElements();) {
      Integer key = (Integer)e.nextElement();
      int k = key.intValue();
      if (k < col)
        shifted.put(key, map.get(key));
      else if (k > col)
        shifted.put(new Integer(k - 1), map.get(key));
    }
    map.clear();
    map.putAll(shifted);
  }
}

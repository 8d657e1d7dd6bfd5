package com.portal.bas.comp;

import com.portal.app.util.CellVal;
import com.portal.bas.PClientContext;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PCollectDataListener;
import com.portal.bas.PFieldComponentRenderer;
import com.portal.bas.PModelHandle;
import com.portal.bas.PViewDataChangeEvent;
import com.portal.common.PCurrencyFormatter;
import com.portal.pfc.ui.PTableCellEditor;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Extension of SpreadSheet for specification type data model.  This version
 * will add to/manage a 'field description' for each column.
 */

public class PIASpecSpreadSheet extends PIASpreadSheet implements PCollectDataListener {

    /**
     * mPrimaryCur and mSecondaryCur are only read while this flag is true;
     * togglePrimaryToSecondary sets all three together.
     */
    private boolean displayingSecondaryCurrency;
    private int mPrimaryCur;
    private int mSecondaryCur;

    /**
     * property name for dirty cells only collection from model
     */
    private boolean dirtyCellsOnly = true;

    private ArrayList mFieldDesc;
    private ArrayList mFieldDisp;
    /**
     * Holds only columns currently shown as currency, each with a Boolean TRUE value; turning a
     * column off removes its entry instead of storing false.
     */
    private ArrayList mCurrencyDPY;

    private static final String DPY_DESCR =
        "displayDescr";

        /**
        * DATA_FLD
        */
    private static final String DATA_FLD =
        "dataField";


    /**
     * Constructor
     */
    public PIASpecSpreadSheet() {
        super();

        mFieldDesc = new ArrayList();
        mFieldDisp = new ArrayList();
        mCurrencyDPY = new ArrayList();
        displayingSecondaryCurrency = false;
    }

    /***************************************************************
     * Property Access
     **************************************************************/

    /**
     * Set the option to collect only the values which were changed
     * from the field and initial values in the model. Otherwise
     * all values in the table are returned to the model.
     *
     * This overrides any behaviour from the direct
     * PTable to send all or only the changed values.
     *
     *
     * @param changedOnly  boolean - <b>true</b> return only values changed.
     * <b>false</b> return all values.
     */
    public void setCollectChangedCellsOnly(boolean changedOnly) {
        boolean old = dirtyCellsOnly;
        dirtyCellsOnly = changedOnly;
        firePropertyChange( "collectChangedCellsOnly", old, changedOnly );
    }

    /**
     * Is collection only set on changed values or not
     *
     * @return boolean  true only changed values will collect, false return
     * all.
     *
     */
    public boolean getCollectChangedCellsOnly() {
        return dirtyCellsOnly;
    }

    /********************************************************************
     *                      ENVIRONMENT METHODS
     *******************************************************************/

    /**
     * Set the field description of the model array offsets starting with
     * index 0 for each defining what will be used for the value for this
     * column.
     */
    public void setIdxModelFieldDescription(String [] fieldDesc) throws RemoteException {
        // A null array throws; element i is stored for column i.
        int len = fieldDesc.length;
        for (int i = 0; i < len; i++) {
            setIdxModelFieldDescription(i, fieldDesc[i]);
        }
    }

    /**
     * Returned as a string, so renaming that class requires changing this name too.
     */
    public String getControllerClassName() throws RemoteException{
        return "com.portal.bas.comp.PIASpecSpreadSheetBeanImpl";
    }

    /**
     * Set model array field description
     * @param col  column in model array starting index 0
     * @param fieldDesc Field specification 'FIELD[x]...' to set cell model
     */
    public void setIdxModelFieldDescription(int col, String fieldDesc) throws RemoteException {
        CellVal cv = null;

        // find column object in list if the col is found
        int cnt = mFieldDesc.size();
        for (int i = 0; i < cnt; i++) {
            cv = (CellVal)mFieldDesc.get(i);
            // Entries are matched on their column, not their list position. A repeated column
            // updates the existing entry, so the list holds at most one entry per column, in
            // first-registration order.
            if (cv.column == col) {
                break;
            }
            // Reset on each miss so that cv is non-null after the loop only when a matching entry
            // was found.
            cv = null;
        }
        if (cv == null) {
            cv = new CellVal(-1, col, fieldDesc);
            mFieldDesc.add(cv);
        }
        else {
            cv.value = fieldDesc;
        }

        ((PIASpecSpreadSheetBean)mImpl.getController()).setColumnModelDescription(cv);
        boundSupport.firePropertyChange("IdxModelFieldDescription", null, fieldDesc);
    }

    /***
     * get all field offsets of the model fields
     */
    public String [] getIdxModelFieldDescription() throws RemoteException {
        // Array order is registration order, which equals column order only when columns were set
        // as 0, 1, 2, ...
        int num = mFieldDesc.size();
        String [] ret = new String[num];
        for (int i = 0; i < num; i++) {
            ret[i] = (String)((CellVal)mFieldDesc.get(i)).value;
        }
        return ret;
    }

    /***
     * get the field description for the model field based on a specific
     * column index for the array from the model (starting at 0).
     */
    public String getIdxModelFieldDescription(int col) throws RemoteException {
        int cnt = mFieldDesc.size();
        for (int i = 0; i < cnt; i++) {
            CellVal cv = (CellVal)mFieldDesc.get(i);
            if (cv.column == col) {
                return (String)cv.value;
            }
        }

        return null;
    }

    /**
     * Set the field description (string) to be used for display for a
     * specific index offset.  These should correspond to the same index
     * as the others, but are descriptive strings used for a model array
     * collection.
     */
    public void setIdxDisplayFieldDescription(String [] fieldDisp) throws RemoteException {
        // Element i is stored as the display description of column i.
        int len = fieldDisp.length;
        for (int i = 0; i < len; i++) {
            setIdxDisplayFieldDescription(i, fieldDisp[i]);
        }
    }

    /**
     * Set a descriptive string for a column index
     * @param col  column number [0...] for the column in the spreadsheet
     * @param fieldDisp  String display description of the field
     * to collect/or set data in.
     */
    public void setIdxDisplayFieldDescription(int col, String fieldDisp) throws RemoteException {

        CellVal cv = null;

        int cnt = mFieldDisp.size();
        for (int i = 0; i < cnt; i++) {
            cv = (CellVal)mFieldDisp.get(i);
            if (cv.column == col) {
                break;
            }
            cv = null;
        }
        if (cv == null) {
            cv = new CellVal(-1, col, fieldDisp);
            mFieldDisp.add(cv);
        } else {
            cv.value = fieldDisp;
        }
        ((PIASpecSpreadSheetBean)mImpl.getController()).setColumnDisplayDescription(cv);
        boundSupport.firePropertyChange("IdxDisplayFieldDescription", null, fieldDisp);
    }

    /**
     * Get all field description strings 'descriptive strings' for each of
     * the model array offsets.
     */
    public String [] getIdxDisplayFieldDescription() throws RemoteException {
        int num = mFieldDisp.size();
        String [] ret = new String[num];
        for (int i = 0; i < num; i++) {
            ret[i] = (String)((CellVal)mFieldDisp.get(i)).value;
        }
        return ret;
    }

    /**
     * get the display description info for a model field.
     * @param col  Column in the spreadsheet [0...] to get description for.
     */
    public String getIdxDisplayFieldDescription(int col) throws RemoteException {
        int cnt = mFieldDisp.size();
        for (int i = 0; i < cnt; i++) {
            CellVal cv = (CellVal)mFieldDisp.get(i);
            if (cv.column == col) {
                return (String)cv.value;
            }
        }

        return null;
    }

    /**
     * Set the currency display for an ordinal column.  This will cause
     * the spreadsheet to display numeric values as currency.
     * @param currencyDisplay
     * @throws RemoteException
     */
    // FIXME method set the currency display per column, but sets always the display format ot the
    // whole spreadsheet even this should never be changed if the column should be displayed as
    // currency
    public void setIdxCurrencyDisplay(boolean [] currencyDisplay) throws RemoteException {
        int len = currencyDisplay.length;
        for (int i = 0; i < len; i++) {
            // Array index i becomes column i. A true entry also switches the sheet-wide currency
            // display on; a false entry only removes that column's setting.
            if (currencyDisplay[i]) {
                setCurrencyDisplay(currencyDisplay[i]);
            }
            setIdxCurrencyDisplay(i, currencyDisplay[i]);
        }
    }

    /**
     * Set the currency for a single column.
     * @param col column in the spreadsheet [0..]
     * @param display <b>true</b> to display in currency format, otherwise
     * the data is displayed in a regular number format.
     */
    public void setIdxCurrencyDisplay(int col, boolean display) throws RemoteException {

        CellVal cv = null;

        int cnt = mCurrencyDPY.size();
        for (int i = 0; i < cnt; i++) {
            cv = (CellVal)mCurrencyDPY.get(i);
            if (cv.column == col) {
                break;
            }
            cv = null;
        }
        // Turning a column off removes its entry, sets the column back to a regular number format
        // and returns early, so the sheet-wide currency flag stays as it was. Removing a column
        // that was never registered changes nothing.
        if (cv == null && display == true) {
            cv = new CellVal(-1, col, new Boolean(display));
            mCurrencyDPY.add(cv);
        }  else {
            if (display == false) {
                if (mCurrencyDPY.remove(cv))
                    setIdxDisplayFieldFormat(col, "{0,number}");
                return;
            }
            cv.value = new Boolean(display);
        }
        if (display) {
            // Pattern in java.text.MessageFormat syntax that formats the column's numbers as
            // currency.
            setIdxDisplayFieldFormat(col, "{0,number,currency}");
        }
        setCurrencyDisplay(display);
    }

    /**
     * Return the currency display flags of the columns that are set
     * to display currency
     * @return boolean array with one flag per registered currency column.
     * @throws RemoteException
     */
    public boolean [] getIdxCurrencyDisplay() throws RemoteException {
        // Only columns switched on are kept, so every flag returned is true. The array length is
        // the number of currency columns, and index i is not column i.
        int num = mCurrencyDPY.size();
        boolean [] ret = new boolean[num];

        for (int i = 0; i < num; i++) {
            boolean v = (Boolean)((CellVal)mCurrencyDPY.get(i)).value;
            ret[i] = v;
        }

        return ret;
    }

    /**
     * Determine whether or not currency is displaying for a column number.
     * @param col  [0....] spreadsheet column index.
     * @return <b>true</b> if column is displaying currency data.  If
     * the data index is invalid currency will be returned as false.
     * @throws RemoteException
     */
    public boolean getIdxCurrencyDisplay(int col) throws RemoteException {

        // With no currency columns registered, returns false without searching.
        if (mCurrencyDPY.isEmpty()) {
            return false;
        }

        int cnt = mCurrencyDPY.size();
        for (int i = 0; i < cnt; i++) {
            CellVal cv = (CellVal)mCurrencyDPY.get(i);
            if (cv.column == col) {
                return ((Boolean)cv.value).booleanValue();
            }
        }

        return false;
    }

    /***************************************************************
     * Process Interactions from MVC Parent
     **************************************************************/

    /**
     * Set the data for the spreadsheet from the data vector.  If data is
     * specifying a default offset, it will use the vector to start with
     * the big picture,
     * then populate data items specific to the object/index value.
     * @param values
     */
    public void setData(java.util.Vector values) {

        // The controller always receives the unconverted values, even while the secondary currency
        // is shown.
        try {
            ((PIASpecSpreadSheetBean)mImpl.getController()).setData(values);
        } catch (RemoteException re) {
            // non-recoverable error
            PClientContext.getServices().logRemote("PIASpecSpreadSheet", "error while passing data to controller");
        }

        // While the secondary currency is active, new data is converted with the currencies saved
        // by togglePrimaryToSecondary before display. If that conversion fails, the table keeps
        // its previous contents.
        if (displayingSecondaryCurrency == true && values != null) {
            try {
                Object[][] data = ((PIASpecSpreadSheetBean)mImpl.getController()).toggleCurrency(mCurrencyDPY, mPrimaryCur, mSecondaryCur, values);
                Vector vect = this.convertToVector(data);
                super.setData(vect);
                }
            catch (RemoteException re) {
                // non-recoverable error
                PClientContext.getServices().logRemote("PIASpecSpreadSheet", "error while converting currency of data");
              }
        } else {
            super.setData(values);
          }
    }

    /**
     * toggle to currency secondary or some other currency
     *
     * @param baseCurrency
     * @param secondaryCur
     * @return always null
     */
    public Object togglePrimaryToSecondary(int baseCurrency, int secondaryCur)
        throws RemoteException {

        // -1 means no base currency. Only the formatter changes; the data is not converted, and
        // the secondary state and saved currencies stay as they were.
        if (baseCurrency != -1) {
        Object[][] data = ((PIASpecSpreadSheetBean)mImpl.getController()).toggleCurrency(mCurrencyDPY, baseCurrency, secondaryCur);
        setCurrencyFormat(secondaryCur);
        // With no converted data the table keeps its rows, but the sheet is still marked as
        // showing the secondary currency.
        if (data != null) {
            Vector converted = this.convertToVector(data);
            super.setData(converted);
        }
        displayingSecondaryCurrency = true;
        mPrimaryCur = baseCurrency;
        mSecondaryCur = secondaryCur;
        } else { // no base currency given
            setCurrencyFormat(secondaryCur);
        }
        return null;
    }

    /**
     * Revert to primary currency
     *
     * @param primaryCurrency
     */
    public void revertToPrimary(int primaryCurrency)
        throws RemoteException {
        // Cleared first so that a later setData displays values unconverted.
        displayingSecondaryCurrency = false;
        setCurrencyFormat(primaryCurrency);
        Object[][] data = ((PIASpecSpreadSheetBean)mImpl.getController()).revertToPrimary();
        Vector converted = convertToVector(data);
        super.setData(converted);
    }

    /**
     * set currency format of every columns  set to currency per default
     * updates the currency format of the spreadsheet itself and all columns
     * which are set to display currency format
     * @param currencyID
     */
    private void setCurrencyFormat(int currencyID) {
        // With no currency columns, the sheet-level formatter is left untouched as well.
        int cnt = mCurrencyDPY.size();
        if (cnt == 0) {
            return;
        }
        PCurrencyFormatter newCurrencyFormat = PCurrencyFormatter.getInstance(currencyID);
        mImpl.setCurrencyFormat(newCurrencyFormat);
        for (int i = 0; i < cnt; i++) {
            CellVal cv = (CellVal)mCurrencyDPY.get(i);
            if(((Boolean)cv.value).booleanValue()) {
                int col = cv.column;
                // Editor and renderer are looked up with row -1, so no particular row is involved.
                // Only PTableCellEditor and PFieldComponentRenderer instances receive the new
                // formatter; others keep theirs.
                TableCellEditor te = getCellEditor( -1, col);
                if (te instanceof PTableCellEditor) {
                    PTableCellEditor editor = (PTableCellEditor) getCellEditor( -1, col);
                    editor.setCurrencyFormat(newCurrencyFormat);
                }
                TableCellRenderer renderer = (TableCellRenderer) getCellRenderer( -1, col);
                if (renderer != null) {
                    if (renderer instanceof PFieldComponentRenderer) {
                        ( (PFieldComponentRenderer) renderer).
                            setCurrencyFormat(newCurrencyFormat);
                    }
                }
            }// if currency
        } // for
    }

/****************************************************
 * Overrides parent component to ensure handler gets
 * back registered when copying,etc..
 ***************************************************/

/**
 * Provides data propagation from the parent to this component
 * The changes will be seen by the table immediately (not waiting
 * for the PRefreshDataEvent.  If the data is typed or untyped,
 * set the data that way.  Untyped is used for tables that bind
 * to multiple models with different field types.  This component
 * does not support a single model/multi-type model configuration.
 * (use PRecord for that)
 *
 *
 * @param untyped Set the data untyped to don't extract the datas
 *  based on their class
 */
    public void setUntypedData(boolean untyped) {
      // The local flag is set only after the controller accepts the change, so isUntypedData
      // matches the mode the controller uses.
      try {
          ((PIASpecSpreadSheetBean) mImpl.getController()).setUntypedData(
              untyped);
          mDataIsUntyped = untyped;
      }
      catch (RemoteException re) {
          PClientContext.getServices().logRemote("PIASpecSpreadSheet", "error while setting untyped data");
        }
    }

    /***
     * Is the data sent from the parent model untyped.
     *
     * @return  Untyped is used for tables that bind
     * to multiple models with different field types.  This component
     * does not support a single model/multi-type model configuration.
     * (use PRecord for that)
     */
    public boolean isUntypedData() {
      return mDataIsUntyped;
    }

    /**
     * Overrides method which is called to provision this component
     * for data sent from the parent which should have its data freshened
     * from the model (and refresh starting from the model).  Reset the
     * original model field description in the beans.  See comments on
     * setModel.
     *
     *
     * @param evt  View Data Change Event
     * @see com.portal.bas.PModel
     */
    public void viewDataChange(PViewDataChangeEvent evt)
        throws RemoteException {
      // reset model in children to field
      this.setField( ((PIASpecSpreadSheetBean) mImpl.getController()).getTable());
    }

/*****************************************************************************
 *                               COLLECT/UPDATE
 *****************************************************************************/

    /**
     * Invoked when a collection of data is requested by the parent.
     * This view should return collected data to the model.  This call requires
     * that the PModel persists the data (it calls update/commit).
     * If the model is not set (a field is
     * bound instead) and the model update impacts the field, the field will
     * be updated.
     *
     * @param event Event to allow processing of model changes vs. other change in
     * properties.
     */
    public void collectData(PCollectDataEvent event) {
      // An open cell editor holds its value outside the table model; stopping it first makes the
      // edited value visible to getValueAt below.
      if (isEditing()) {
        editingStopped(new ChangeEvent(this));
          }

      try {
            // Reasons other than 2 and 5 collect nothing.
            PModelHandle model = event.getModel();
            // reason 2: collect all cells
            if (event.getReason() == 2) {

        int num_rows = this.mTableModel.getRowCount();
        int num_cols = this.mTableModel.getColumnCount();
        // Without a bound model handle there is no array range to resolve, so nothing is
        // collected.
        if ( getModelHandle() == null )
          return;

              // Array range of the model field description; getOffset turns each row into the
              // element index used in the spec that is written.
              int[] range = mImpl.getController().getArrayRange(getModelHandle(),
            this.getModelFieldDescription());

        // collect, but spread out the data if model is array field spec
        // if the array isn't fully represented, the other cells will be
        // shown as null.  You must use getRegion to take into account
        // the region indexes.
        for (int row = 0; row < num_rows; row++) {
          for (int col = 0; col < num_cols; col++) {
                  Object val = this.getModel().getValueAt(row, col);
            // Null cells are skipped, so a cleared cell never writes to the model for this reason.
            if (val != null) {
                String inSpec = getIdxModelFieldDescription(col);
                if (inSpec == null)
                  inSpec = getIdxDisplayFieldDescription(col);
                // The spec written is the sheet's model field description, a dot and the column
                // description, resolved to this row's element. A column with no model description
                // falls back to its display description.
                if (inSpec != null) {
                  String spec =
                mImpl.getElementOfSpec( getModelFieldDescription() + "." + inSpec,
                                   getOffset(range, row));
                  PClientContext.getServices().setModelField(model, spec, val);
                }
              }   // end if not null
          } // end for col
        }   // end for row

      } // if reason 2
      else
        // reason 5: collect only dirty cells
        if (event.getReason() == 5) {
          // With input tracking on and no edits recorded, nothing is written to the model for this
          // reason.
          if (isInputTracking() && !isDirty())
            return;

        int num_rows_cur = this.mTableModel.getRowCount();
              int num_cols_cur = this.mTableModel.getColumnCount();
        // Changes are compared cell by cell against mDefaultModel, and only when both tables have
        // the same row count. Added or removed rows mean nothing is collected for this reason.
        int num_rows_org = this.mDefaultModel.getRowCount();
              this.mDefaultModel.getColumnCount();

        // only process if the row numbers are equal (i.e. no extra rows)
              if (num_rows_cur == num_rows_org) {
            String sp = getDisplayFieldDescription();
                if (sp == null)
              sp = getModelFieldDescription();
                // The range here comes from the display description when one is set, unlike reason
                // 2, which always uses the model field description.
                int[] range = mImpl.getController().getArrayRange(getModelHandle(), sp);

          for (int row = 0; row < num_rows_cur; row++) {
              for (int col = 0; col < num_cols_cur; col++) {
                  // A cell counts as changed only when both the current and original values are
                  // non-null and not equal, so a cell that goes to or from null is not collected
                  // here.
                  Object val = this.getModel().getValueAt(row, col);
                  Object orgVal = mDefaultModel.getValueAt(getModelIndex(row), col);
                  // check if value has changed --> dirty field !!!
                  if ((val != null) && (orgVal != null) && (val.equals( orgVal) == false)){
                      // dirty field found ....
                      //   so collect all cols for this row
                  if ( dirtyCellsOnly == false) {
                              // Whole-row mode: the first changed cell in a row causes every
                              // non-null cell of that row to be written, falling back to the
                              // display description when a column has no model description.
                              for (int c = 0; c < num_cols_cur; c++) {
                      Object cellVal = this.getModel().getValueAt(row, c);
                      String inSpec = getIdxModelFieldDescription(c);
                                  if (inSpec == null)
                                      inSpec = getIdxDisplayFieldDescription(c);
                      if (inSpec != null && cellVal != null) {
                        String spec =
                          mImpl.getElementOfSpec(getModelFieldDescription() + "." + inSpec,
                                                 getOffset(range, row));
                        PClientContext.getServices().setModelField(model, spec, cellVal);
                                      }
                                  } // end for c
                              // The whole row is already written, so the remaining columns of this
                              // row are not compared again.
                              break;    // skip to next row
                       } // end if dirty cells only
                      else
                              // else collect only the changed fields
                          {
                              // Changed-cells-only mode uses the model description alone; a column
                              // with only a display description is skipped.
                              String inSpec = getIdxModelFieldDescription(col);
                  if (inSpec != null) {
                      String spec =
                          mImpl.getElementOfSpec(getModelFieldDescription() + "." + inSpec,
                                                 getOffset(range, row));
                      PClientContext.getServices().setModelField(model, spec, val);
                              }
                    }
              } // end if changed
              } // end for col
          } // end for row
              }
        } // end if reason 5

    }
    catch (RemoteException re) {
        // Writes made before the failure stay in the model; collection stops at the failing call.
        PClientContext.getServices().logRemote("PIASpecSpreadSheet", "error while collecting data");
        event.setInvalidComponent(this);
      }
}


    /**
     * Maps a table row to an array element index from the range given by getArrayRange. Two
     * entries are read as a start offset, so {5, 9} and row 3 give 8. One entry pins every row to
     * that element. More than two entries are the bounds followed by every element id, so row 0
     * reads range[2]; used only while the row is inside the array. Anything else, including an
     * empty range, falls back to the row number itself. A row of a sorted sheet is first turned
     * into its unsorted row.
     */
    private int getOffset(int [] range, int row) {
        row = getModelIndex(row);
        int length = range.length;
    if  (length == 2)
      return range[0] + row;
    else if (length == 1)
      return range[0];
    else if  (length > 2 && length > row + 2)
      return range[row + 2];
    else return row;
  }

    /**
     * If you set up dropcomponents with tables that use PSpec, and
     * you set up banded components, this is necessary to ignore
     * rendering for a specific class.  This is an array if the
     * design gets more configurable, this list can grow.
     * @param classes Class [] list of classes to ignore, note, these
     * may only be String, Integer to get some bands working.  Note:
     * this bug can create another a second bug, as you may not
     * have update ability.
     * @param columnNumbers Model offset numbers correspndiong to
     * classes.
     */
    public void ignoreRenderingForThisClass(Class [] classes, int [] columnNumbers) {
        // Null, empty or unequal-length arguments return without touching any existing
        // configuration.
        if (classes == null || columnNumbers == null) {
            return;
        }

        if (classes.length == 0 || columnNumbers.length == 0) {
            return;
        }

        if (classes.length != columnNumbers.length) {
            return;
        }

        // A valid call replaces the whole map. Null classes are skipped, yet ignoring is still
        // marked configured even if every entry was null.
        ignoreClassConfigured = true;
        ignoreClassMap = new Hashtable();

        for (int i = 0; i < columnNumbers.length; i++) {
            if (classes[i] != null) {
                // Keyed by column number; a repeated column keeps the class given last.
                ignoreClassMap.put(new Integer(columnNumbers[i]), classes[i]);
            }
        }
    }

    /**
     * Wipe out any previously set up class ignoring test routines.
     */
    public void resetClassIgnoring() {
        // Clearing before dropping the reference also empties the map for any code still holding
        // it.
        ignoreClassConfigured = false;
        if (ignoreClassMap != null) {
            ignoreClassMap.clear();
        }
        ignoreClassMap = null;
    }

    /**
     * TEst whether or not class ignoring is configured.
     * @return class ignoring configured.
     */
    public boolean isIgnoringClassConfigured() {
        return ignoreClassConfigured;
    }

    /**
     * Get a class ignore test routine.
     * @param column  Ordinal column zero based > 0.
     * @return  Class String class name to ignore.
     */
    public String getIgnoreClassName(int column) {

        Integer i = new Integer(column);


        if (ignoreClassMap != null && ignoreClassMap.containsKey(i)) {
            // Returns the class name, not the Class; a column with no entry gives null.
            return ((Class)ignoreClassMap.get(i)).getName();
        }

        return null;
    }

    private boolean ignoreClassConfigured = false;

    Hashtable ignoreClassMap = null;


}

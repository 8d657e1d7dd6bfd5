/*
 * Provides a Swing table that works as a data field bound to a remote controller bean. Data
 * reaches it through setField, either directly or from viewDataChange, as a whole array, a single
 * cell or a region update. Under input tracking the table keeps a snapshot in mDefaultModel and
 * compares edits and row changes against it to mark the attribute delegate dirty or clean. Header
 * sorting replaces mTableModel with a PSorterModel wrapper, so selections and edited rows are
 * converted between sorted and unsorted indexes around each change. Column order and widths are
 * saved to user preferences through ColumnMonitor, and ExportHandler writes the table as HTML.
 */
package com.portal.bas.comp;

import com.portal.app.util.CellVal;
import com.portal.app.util.TableUpdateRegion;
import com.portal.bas.PAppFieldComponent;
import com.portal.bas.PClientContext;
import com.portal.bas.PClientServices;
import com.portal.bas.PComponentAttribute;
import com.portal.bas.PComponentAttributeImpl;
import com.portal.bas.PControllerBean;
import com.portal.bas.PFieldBean;
import com.portal.bas.PFieldComponentRenderer;
import com.portal.bas.PFieldDelegate;
import com.portal.bas.PIASelectionListener;
import com.portal.bas.PIASelectionSupport;
import com.portal.bas.PModelHandle;
import com.portal.bas.PViewDataChangeEvent;
import com.portal.pfc.ui.PTableCellEditor;
import com.portal.pfc.ui.plaf.PortalTableHeaderUI;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.text.ChoiceFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * PIASpreadSheet - a swing spreadsheet component
 */
public class PIASpreadSheet
        extends JTable
        implements PAppFieldComponent, MouseListener , ActionListener , ListSelectionListener ,
                PComponentAttribute , Serializable {
    /**
     * When true, valueChanged and mouseClicked return at once; restoreSelectedRows sets it only
     * around its own reselection, so restoring a selection fires no selection or spreadsheet
     * events.
     */
    boolean eatSelectionEvents;
    //===========================================================
    // Constructor
    //===========================================================
    public PIASpreadSheet() {
        super();

        /* Create all our delegates */
        try {
            // The delegates come first because later steps read them: getResourceName goes through
            // mImpl and setModel consults mAttribImpl. A RemoteException is only printed, and
            // construction carries on.
            mImpl = new PFieldDelegate(this);
            mAttribImpl = new PComponentAttributeImpl(this);
            mImpl.register();
        } catch (RemoteException re) {
            re.printStackTrace();
        }
        try {
            this.addMouseListener(this);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // mTableModel keeps a direct reference to the data model because enabling sorting
            // later swaps it for a wrapper; data changes go through this field rather than through
            // getModel().
            mTableModel = new PSpreadSheetModelImpl();
            setModel(mTableModel);
            sizeColumnsToFit(3);
            rowColor1 = null;
            rowColor2 = null;

            boundSupport = new PropertyChangeSupport(this);
            eatSelectionEvents = false;

            // Only the basic table UI is replaced, so a look and feel that supplies some other
            // table UI keeps it.
            if (getUI() instanceof BasicTableUI)
                setUI(new PIASpreadSheetTableUI());

            // A result equal to the key itself is taken to mean the component's resource name has
            // no entry, and the lookup is retried under "spreadsheet"; for example a missing
            // "row.background1" comes back as "row.background1" and triggers the fallback.
            String s1 = PClientContext.getServices().getResource(getResourceName(), "row.background1");

            if (s1.equals("row.background1"))
                s1 = PClientContext.getServices().getResource("spreadsheet", "row.background1");

            String s2 = PClientContext.getServices().getResource(getResourceName(), "row.background2");

            if (s2.equals("row.background2"))
                s2 = PClientContext.getServices().getResource("spreadsheet", "row.background2");

            // Colors are set before the renderers are created because createSSDefaultRenderers
            // copies rowColor1 and rowColor2 into each renderer it builds.
            assignColors(s1, s2);
            createSSDefaultRenderers();
        } catch (Exception exx) {
            exx.printStackTrace();
        }
    }
    // The table overrides the Enter and Space keystrokes; they are re-registered here on addNotify

    public void addNotify() {
        super.addNotify();
        // JTable's own bindings for Enter and Space are dropped and rebound so that both keys
        // reach this table's actionPerformed with the command "Enter" or "Space" while focus is
        // anywhere inside the table.
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));

        registerKeyboardAction(this , "Enter" , KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0) , WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(this , "Space" , KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0) , WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        TableColumnModel columnModel = this.getColumnModel();
        // The monitor is created once and removed before the saved layout is applied, so the moves
        // and width changes made by initColumnLayout do not call saveColumnLayout halfway through
        // a restore; removing before adding also keeps one registration across repeated addNotify
        // calls.
        if (mColumnMonitor == null)
            mColumnMonitor = new ColumnMonitor();
        columnModel.removeColumnModelListener(mColumnMonitor);
        initColumnLayout();
        columnModel.addColumnModelListener(mColumnMonitor);
    }

    //===========================================================
    // unregister()
    //===========================================================
    public void unregister()
            throws RemoteException {
        mImpl.unregister();
    }

    //===========================================================
    // setModelHandle(PModelHandle data)
    //===========================================================
    public void setModelHandle(PModelHandle data)
            throws RemoteException {
        try {
            // A veto skips both the controller update and the property event, but the table is
            // still reloaded from the controller below.
            fireVetoableChange("modelHandle", null, data);
            mImpl.getController().setModel(data);
            this.firePropertyChange("modelHandle", null, data);
        } catch (PropertyVetoException pve) {
        }
        // Passing null is enough because viewDataChange ignores its event and pulls the whole
        // table from the controller.
        this.viewDataChange(null);
    }

    //===========================================================
    // getModelHandle()
    //===========================================================
    public PModelHandle getModelHandle()
            throws RemoteException {
        return mImpl.getController().getModel();
    }

    //===========================================================
    // getModelHandleAt(int row)
    //===========================================================
    public PModelHandle getModelHandleAt(int row)
            throws RemoteException {
        PControllerBean ctrl = mImpl.getController();

        // The row is a view row; getModelIndex maps it to the unsorted index the controller uses
        // for its "item" selection data.
        return (PModelHandle) ctrl.getSelectionDataFor("item", getModelIndex(row));
    }


    //===========================================================
    // setUntypedData()
    //===========================================================
    /**
     * set the spread sheet for untyped data
     *
     * @param b
     */
    public void setUntypedData(boolean b) {

        try {
        	// mDataIsUntyped changes only when the controller call returns normally; a
        	// RemoteException leaves the old flag in place.
        	PIASpreadSheetBean ctrl = (PIASpreadSheetBean) mImpl.getController();
            ctrl.setUntypedData(b);
            mDataIsUntyped = b;
        }catch (RemoteException re) {
            
        }
    }

    //===========================================================
    // isUntypedData()
    //===========================================================
    public boolean isUntypedData() {
        return mDataIsUntyped;
    }

    //===========================================================
    // isLight()
    //===========================================================
    public boolean isLight()
            throws RemoteException {
        return mImpl.isLight();
    }

    //===========================================================
    // getControllerClassName()
    //===========================================================
    public String getControllerClassName()
            throws RemoteException {
        return ("com.portal.bas.comp.PIASpreadSheetBeanImpl");
    }

    //===========================================================
    // getTools()
    //===========================================================
    public Vector getTools() {
        return mImpl.getTools();
    }

    //===========================================================
    // setResourceName()
    //===========================================================
    public void setResourceName(String name) {
        mImpl.setResourceName(name);
    }

    //===========================================================
    // getResourceName()
    //===========================================================
    public String getResourceName() {
        return mImpl.getResourceName();
    }

    //===========================================================
    // getRemoteComponent()
    //===========================================================
    public Remote getRemoteComponent() {
        return mImpl.getRemoteComponent();
    }

    //===========================================================
    // setModelFieldDescription()
    //===========================================================
    public void setModelFieldDescription(String fieldDesc)
            throws RemoteException {
        // The old value is null, so the event fires for any new value, including a repeat of the
        // current one; it fires before the controller receives the description.
        this.firePropertyChange("modelFieldDescription", null, fieldDesc);

        ((PFieldBean) mImpl.getController()).setModelFieldDescription(fieldDesc);
    }

    //===========================================================
    // getModelFieldDescription()
    //===========================================================
    public String getModelFieldDescription()
            throws RemoteException {
        return ((PFieldBean) mImpl.getController()).getModelFieldDescription();
    }

    //===========================================================
    // setDisplayFieldDescription()
    //===========================================================
    public void setDisplayFieldDescription(String fieldDisp)
            throws RemoteException {
        this.firePropertyChange("displayFieldDescription", null, fieldDisp);

        ((PFieldBean) mImpl.getController()).setDisplayFieldDescription(fieldDisp);
    }

    //===========================================================
    // getDisplayFieldDescription()
    //===========================================================
    public String getDisplayFieldDescription()
            throws RemoteException {
        return ((PFieldBean) mImpl.getController()).getDisplayFieldDescription();
    }

    //===========================================================
    // setDisplayFieldFormat()
    //===========================================================
    public void setDisplayFieldFormat(String fieldForm)
            throws RemoteException {
        mImpl.setDisplayFieldFormat(fieldForm);
    }

    //===========================================================
    // getDisplayFieldFormat()
    //===========================================================
    public String getDisplayFieldFormat()
            throws RemoteException {
        return mImpl.getDisplayFieldFormat();
    }

    //===========================================================
    // setAssociatedClass()
    //===========================================================
    public void setAssociatedClass(String name)
            throws RemoteException {
        this.firePropertyChange("associatedClass", null, name);

        ((PFieldBean) mImpl.getController()).setAssociatedClass(name);
    }

    //===========================================================
    // getAssociatedClass()
    //===========================================================
    public String getAssociatedClass()
            throws RemoteException {
        return ((PFieldBean) mImpl.getController()).getAssociatedClass();
    }

    //===========================================================
    // setField()
    //===========================================================
    @SuppressWarnings ("unchecked")
    public void setField(Object field)
            throws RemoteException {
        // The argument's runtime type picks the update: a two-dimensional array replaces all data,
        // a CellVal writes one cell straight into the model (no selection save, no dirty flag),
        // and a TableUpdateRegion applies an add, insert, update, delete or full set.
        if (field instanceof Object[][]) {
        	Object[][] v = (Object[][]) field;
            setData(v);
        } else if (field instanceof CellVal) {
            CellVal cv = (CellVal) field;
            mTableModel.setValueAt(cv.value, cv.row, cv.column);
        } else if (field instanceof TableUpdateRegion) {
            TableUpdateRegion tur = (TableUpdateRegion) field;
            // A count of -1 means the current table extent, taken from the view's row or column
            // count.
            int maxRow = tur.mNumRows;
            int maxCol = tur.mNumCols;

            if (maxRow == -1)
                maxRow = getRowCount();

            if (maxCol == -1)
                maxCol = getColumnCount();

            PSpreadSheetModel m = (PSpreadSheetModel) getModel();

            // Reason codes are 0 add, 1 insert, 2 update, 3 delete, and anything else a full set.
            // On an empty table add and insert fall back to setData, which also takes a fresh
            // snapshot under input tracking.
            if (tur.mReason == 0) // add
            {
                if (getRowCount() == 0) {
                    setData(tur.mData);
                } else {
                    for (int i = 0; i < maxRow; i++)
                        m.addRow(tur.mData[i]);
                }
            } else if (tur.mReason == 1) // insert
            {
                if (getRowCount() == 0) {
                    setData(tur.mData);
                } else {
                    for (int i = 0; i < maxRow; i++)
                        m.insertRow(tur.mRow + i, tur.mData[i]);
                }
            } else if (tur.mReason == 2) // update
            {
                for (int i = 0; i < maxRow; i++) {
                    for (int j = 0; j < maxCol; j++) {
                        // The block is written with its top left at (mRow, mCol); with mRow 1,
                        // mCol 2 and a 2 by 2 block the cells written are (1,2), (1,3), (2,2) and
                        // (2,3).
                        m.setValueAt(tur.mData[i][j], tur.mRow + i, tur.mCol + j);
                    }
                }
            } else if (tur.mReason == 3) // delete
            {
                // Each removal shifts the following rows up, so removing at mRow repeatedly
                // deletes a contiguous run; mRow 5 and three rows removes the original rows 5, 6
                // and 7.
                for (int i = 0; i < maxRow; i++)
                    m.removeRow(tur.mRow);
            } else // default is a set
            {
                setData(tur.mData);
            }

            repaint();
        } else if (field == null && getModelFieldDescription() != null)
        {
            Object[][] v = (Object[][]) field;
            setData(v);
        }
    }

    //===========================================================
    // getField()
    //===========================================================
    public Object getField()
            throws RemoteException {
        TableModel tm = getModel();

        // The data vector is returned only for a DefaultTableModel; for any other model the result
        // is null.
        if (tm instanceof DefaultTableModel)
            return (((DefaultTableModel) tm).getDataVector());

        return null;
    }

    //===========================================================
    // setHelpID()
    //===========================================================
    public void setHelpID(String id) {
        mImpl.setHelpID(id);
    }

    //===========================================================
    // getHelpID()
    //===========================================================
    public String getHelpID() {
        return mImpl.getHelpID();
    }

    //===========================================================
    // resetToDefault()
    //===========================================================
    @SuppressWarnings ("unchecked")
    public void resetToDefault() {
        // isDirty commits any cell being edited, so a value still in the editor counts. Data is
        // restored from the snapshot only when the table is dirty and a snapshot exists; setData
        // then takes a new snapshot under input tracking.
        if (isDirty()) 
        {
            if (mDefaultModel != null) 
            {
        	Vector v = mDefaultModel.getDataVector();
                setData(v);
            }
        }

        mAttribImpl.resetToDefault();
    }

    //===========================================================
    // clear()
    //===========================================================
    public void clear() {
        // Rows are removed from the last to the first so the indexes still to be removed do not
        // shift.
        if (mTableModel instanceof PSpreadSheetModelImpl)
            ((PSpreadSheetModelImpl) mTableModel).clear();
        else
            for (int cnt = mTableModel.getRowCount() - 1; cnt >= 0; --cnt)
                mTableModel.removeRow(cnt);

        mAttribImpl.clear();
    }

    //===========================================================
    // isRequired()
    //===========================================================
    public boolean isRequired() {
        return mAttribImpl.isRequired();
    }

    //===========================================================
    // setRequired()
    //===========================================================
    public void setRequired(boolean b) {
        mAttribImpl.setRequired(b);
    }

    //===========================================================
    // setError()
    //===========================================================
    public void setError(boolean b) {
        mAttribImpl.setError(b);
    }

    //===========================================================
    // isError()
    //===========================================================
    public boolean isError() {
        return mAttribImpl.isError();
    }

    //===========================================================
    // setInputTracking()
    //===========================================================
    public void setInputTracking(boolean b)
    {
	boolean old = isInputTracking();
      
	// if we are already in input tracking mode then
	// we don't use the current data as the default
	// otherwise a call to resetToDefault() will clear
	// any new data added.
	if (!old && b)
	    setDefault();

	mAttribImpl.setInputTracking(b);
    }

    //===========================================================
    // isInputTracking()
    //===========================================================
    public boolean isInputTracking() {
        // The null check is needed because JTable's constructor calls the overridden setModel, and
        // through it this method, before the delegate fields are assigned.
        if (mAttribImpl != null)
            return mAttribImpl.isInputTracking();
        return false;
    }

    //===========================================================
    // setClean()
    //===========================================================
    public void setClean()
    {
	mAttribImpl.setClean();
    }

    //===========================================================
    // isDirty()
    //===========================================================
    public boolean isDirty() {
	// An active cell edit is committed before the check, so asking whether the table is dirty also
	// ends editing.
	if (this.isEditing())
	{
	    ChangeEvent evt = new ChangeEvent(this);	    
	    this.editingStopped(evt);
	}

        return mAttribImpl.isDirty();
    }

    //===========================================================
    // setDefault()
    //===========================================================
    public void setDefault() {
        setupDefaultModel();
    }

    //===========================================================
    // isCurrencyDisplay
    //===========================================================
    public boolean isCurrencyDisplay() {
        return mAttribImpl.isCurrencyDisplay();
    }

    //===========================================================
    // setCurrencyDisplay
    //===========================================================
    public void setCurrencyDisplay(boolean b) {
        mAttribImpl.setCurrencyDisplay(b);
    }

    //===========================================================
    // togglePrimaryToSecondary()
    //===========================================================
    public Object togglePrimaryToSecondary(int primary, int secondary)
            throws RemoteException {
        ((PFieldBean) mImpl.getController()).togglePrimaryToSecondary(primary, secondary);

        return null;
    }

    //===========================================================
    // revertToPrimary()
    //===========================================================
    public void revertToPrimary(int primary)
            throws RemoteException {
    }

    //===========================================================
    // tableChanged()
    //===========================================================
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);

        // An insert or delete of whole rows always marks the table dirty.
        if ((e.getType() == TableModelEvent.INSERT ||
                e.getType() == TableModelEvent.DELETE) &&
                e.getColumn() == TableModelEvent.ALL_COLUMNS)
        {
	    mAttribImpl.setDirty();
        }

	// With a snapshot, differing row counts keep it dirty, and equal counts run a full comparison
	// that can make it clean again, for example after one row is added and then deleted.
	if (mDefaultModel != null)
	{
	    int defRows = mDefaultModel.getRowCount();

	    if (defRows != getModel().getRowCount())
		mAttribImpl.setDirty();
	    else
	        checkIfClean();
	}
    }

    //===========================================================
    // setModel()
    //===========================================================
    public void setModel(TableModel newModel)
    {
	// JTable.setModel fires tableChanged for the new model; under input tracking the new model's
	// contents then become the baseline and the table is marked clean.
	super.setModel(newModel);

	if (isInputTracking())
	    setupDefaultModel();
    }

    //===========================================================
    // editingStopped()
    //===========================================================
    public void editingStopped(ChangeEvent e) {
	if (!isInputTracking())
	{
	    super.editingStopped(e);
	    return;
	}

	// The editing position is read before super.editingStopped, because removing the editor resets
	// editingRow and editingColumn to -1.
	int row = editingRow;
	int col = editingColumn;
		
	// Rows beyond the snapshot have no default value to compare with; their insertion already
	// marked the table dirty.
	if (row >= mDefaultModel.getRowCount())
	{
	    super.editingStopped(e);
	    return;
	}
		
	// The value before the commit is read at the view row, and rows holds the matching unsorted
	// index so the row can be found again after sorting moves it.
	Object preEditVal = getValueAt(row, col);
	int[] rows = {getModelIndex(row)};
	super.editingStopped(e);
	// An edit in the sort column moves the row; it is found again by its unsorted row.
	if (mTableModel instanceof PSorterModel)
	    ((PSorterModel) mTableModel).convertToSortedRows(rows);
	Object newVal = this.getValueAt(rows[0], col);

	// If the editor hands back the same object that was already in the cell, the dirty state is
	// left as it was.
	if (preEditVal == newVal) {
	    return;
	}
		
	// The default is looked up by model row and model column, since the snapshot follows model
	// order.
	Object def = mDefaultModel.getValueAt(getModelIndex(rows[0]), convertColumnIndexToModel(col));
		
	// For a String default a null new value leaves the state unchanged. An equal string leads to a
	// full check rather than straight to clean, because other cells may still differ from the
	// snapshot.
	if (def instanceof String)
	{		    
	    if (def == null || newVal == null)
		return;
			
	    if( def.equals(newVal) )
		checkIfClean();
	    else
		mAttribImpl.setDirty();
	}
	else
	{		
	    // The comparison treats two nulls as equal and any other mix of null and non-null as a
	    // change.
	    if (def == null ? newVal != null : !def.equals(newVal))
		mAttribImpl.setDirty();
	    else
		checkIfClean();
	}
    }
    
    /* 
     * Enables and disables the header sorting.
     */
    public void setHeaderSortingSupported(boolean b) {
        // Each step is guarded, so repeated calls with the same flag change nothing. Enabling
        // wraps the model in a PSorterModel and listens for header clicks; disabling reverses
        // both.
        if (b) {
            if (!(mTableModel instanceof PSorterModel)) {
                setSorterModel(true);
            }

            if (mHeaderMouseListener == null) {
                addHeaderMouseListener();
            }
        } else {
            if (mTableModel instanceof PSorterModel) {
                setSorterModel(false);
            }

            if (mHeaderMouseListener != null) {
                removeHeaderMouseListener();
            }
        }
    }

    /*
     * Sorts column by column number and order specified.
     */
    public void sortByColumn(int column, boolean ascending) {
        // A negative column on an unsorted table returns at once. On a table already sorting it
        // only saves and restores the selection, without re-sorting.
        boolean columnIsValid = column >= 0;

        // check and convert sorter model
        if (!(mTableModel instanceof PSorterModel)) {
            if (!columnIsValid) {
                return;
            }

            setSorterModel(true);
        }

        // save selected rows in sorted order
        saveSelectedRows();

        // sort using PSorterModel
        if (columnIsValid) {
            // The column is a view index, converted for the sorter, while the header marker is set
            // on the view column.
            int modelColumn = convertColumnIndexToModel(column);
            ((PSorterModel) mTableModel).sortByColumn(modelColumn, ascending);
            setColumnHeaderSelected(column, ascending);
        }

        // restore selected rows in sorted order
        restoreSelectedRows();
    }

    /* 
     * Returns true if header sorting is enabled.
     */
    public boolean isHeaderSortingSupported() {
        // Support is judged by the header listener, not the model type; sortByColumn can install
        // the sorter without the listener, and then this returns false.
        return mHeaderMouseListener == null ? false : true;
    }

    /*
     * Returns the position of the bottom left corner of the row specified.
     */
    public Point getRowPosition(int row) {
        return getRowPosition(row , 0);
    }

    /*
     * Returns the position of the bottom left corner of the row specified.
     */
    public Point getRowPosition(int row , int col) {
        Rectangle r = getCellRect(row , col , false);
        Point myLoc = getLocationOnScreen();
        // The y value adds one row height to the row's top edge; with the table on screen at (100,
        // 200) and a row whose cell top is at 48 with height 16, the point is (100 + cell x, 264).
        return new Point(myLoc.x + r.x , myLoc.y + r.y + getRowHeight());
    }

    /*
     * Selects a set of rows.
     */
    public void setSelectedRows(int[] selection) {
        // A null or empty array leaves the current selection as it is. While the single selection
        // mode set in the constructor holds, each added interval replaces the previous one, so
        // only the last index ends up selected.
        if ((selection == null) || (selection.length == 0))
            return;

        setRowSelectionInterval(selection[0] , selection[0]);

        for (int i = 1 , count = selection.length ; i < count ; i++) {
            addRowSelectionInterval(selection[i] , selection[i]);
        }
    }

    /*
     * Sets the row background.
     */
    public void setRowBackground(Color c) {
        // Renderers already built keep the colors they were given; only renderers created
        // afterwards in setIdxDisplayFieldFormat receive the new colors.
        rowColor1 = c;
    }

    /*
     * Returns the row background.
     */
    public Color getRowBackground() {
        return rowColor1;
    }

    /*
     * Sets the row background colors.
     */
    public void setRowBackground(Color c1 , Color c2) {
        rowColor1 = c1;
        rowColor2 = c2;
    }

    /*
     * Sets the columns identifiers
     */
    public void setColumnIdentifiers(String[] names) {
        // Make sure you have the actual columns of the table initialized also.
        try {
            TableColumn[] cols = new TableColumn[names.length];
            // When columns exist, every column named is taken out of the column model and added
            // back in name order with its new header. Existing TableColumn objects keep their
            // editors, renderers and widths, and view order returns to index order. Each removal
            // and addition also reaches ColumnMonitor.
            if (getColumnCount() != 0) {
                if (mTableModel instanceof PSpreadSheetModelImpl)
                    ((PSpreadSheetModelImpl) mTableModel).setColumnIdentifiers(names , false);
                else
                    mTableModel.setColumnIdentifiers(names);

                TableColumnModel mod = this.getColumnModel();
                TableColumn tc = null;
                int len = names.length;
                for (int i = 0; i < len; ++i) {
                    try {
                        tc = getRealTableColumnAt(i);
                    } catch (ArrayIndexOutOfBoundsException aioobex) {
                        tc = null;
                    }

                    if (tc == null) {
                        tc = new TableColumn(i);
                        tc.setHeaderValue(names[i]);
                        cols[i] = tc;
                    } else {
                        mod.removeColumn(tc);
                        tc.setHeaderValue(names[i]);
                        cols[i] = tc;
                    }
                }

                int len1 = cols.length;
                for (int i = 0; i < len1; ++i) {
                    addColumn(cols[i]);
                    // Removing and then adding the table as a column model listener keeps it
                    // registered exactly once.
                    this.getColumnModel().removeColumnModelListener(this);
                    this.getColumnModel().addColumnModelListener(this);
                }
            } else {
                mTableModel.setColumnIdentifiers(names);
            }

        } catch (Exception exx) {
            exx.printStackTrace();
        }

        setHeaderRenderers();
    }

    /*
     * Returns the column identifiers for columns in the table.
     */
    public String[] getColumnIdentifiers() {
        // Names come back in model order, not view order; the cast needs mTableModel to be a
        // DefaultTableModel.
        DefaultTableModel tm = (DefaultTableModel) mTableModel;
        int cnt = tm.getColumnCount();
        String[] ret = new String[cnt];

        for (int i = 0; i < cnt; ++i)
            ret[i] = tm.getColumnName(i);

        return ret;
    }

    /*
     * Sets the column editable.
     */
    public void setColumnEditable(int col, boolean editable) {
        if (mTableModel instanceof PSorterModel)
            ((PSorterModel) mTableModel).setColumnEditable(col, editable);
        else
            ((PSpreadSheetModelImpl) mTableModel).setColumnEditable(col, editable);
    }

    /*
     * Sets the default cell editor for column col to the editor.
     */
    public void setDefaultEditor(int col, TableCellEditor editor) {
        // Unlike JTable's class-keyed setDefaultEditor, col is a model index; a TableColumn for it
        // is created first when none exists.
        checkCreateTableColumn(col);

        TableColumn tc = getRealTableColumnAt(col);
        if (tc != null)
            tc.setCellEditor(editor);
    }

    /*
     * Sets the default cell renderer for column col to the renderer.
     */
    public void setDefaultRenderer(int col, TableCellRenderer renderer) {
        checkCreateTableColumn(col);
        TableColumn tc = getRealTableColumnAt(col);
        if (tc != null)
            tc.setCellRenderer(renderer);
    }

    /*
     * Sets the data for the spreadsheet replacing all existing data.
     */
    @SuppressWarnings ("unchecked")
    public void setData(Vector data) {
        // The selection is cleared first so selected indexes cannot point past the new data. Under
        // input tracking the new data becomes the baseline and the table is clean.
        clearSelection();
        mTableModel.setData(data);

        if (isInputTracking())
		setupDefaultModel();
    }

    /*
     * Sets the data for the spreadsheet replacing all existing data.
     */
    public void setData(Object[][] data) {
        setData(PSpreadSheetModelImpl.toVector(data));
    }

    /*
     * Sets the column data for column spefied.
     */
    @SuppressWarnings ("unchecked")
    public void setColumnData(int column , Vector data) {
        // Columns at or beyond the model's column count are ignored; column is a model index.
        if (column >= mTableModel.getColumnCount())
            return;

        mTableModel.replaceColumn(column , data);
    }

    /*
     * Removes the column from the display.
     */
    public void removeColumn(int col) {
        mTableModel.removeColumn(col , this.getColumnModel());
    }

    /*
     * Clears the sorting state of the header renderer for the column specified.
     */
    public void resetSortColumn(int col) {
        TableCellRenderer tcr = this.getColumnModel().getColumn(col).getHeaderRenderer();

        if (tcr != null)
            ((InternalHeaderRenderer) tcr).setSortingColumn(false);
    }

    public void hideColumn(int modelIndex) {
        TableColumnModel tcm = getColumnModel();
        int viewIndex = convertColumnIndexToView(modelIndex);
        if (viewIndex > -1) {
            // The hidden TableColumn is kept under its model index so showColumn can bring it back
            // with its width and renderers. A second hide finds no view column and keeps the first
            // stored column.
            mHiddenColumns.put(new Integer(modelIndex) , tcm.getColumn(viewIndex));
            resetSortColumn(viewIndex);
            tcm.removeColumn(tcm.getColumn(viewIndex));
        }
    }

    public void showColumn(int modelIndex) {
        TableColumnModel tcm = getColumnModel();
        int viewIndex = convertColumnIndexToView(modelIndex);
        if (viewIndex < 0) {
            TableColumn column = (TableColumn) mHiddenColumns.get(new Integer(modelIndex));
            if (column != null) {
                // addColumn appends, so a shown column returns at the right end; with columns 0,
                // 1, 2, hiding 1 and showing it again gives the view order 0, 2, 1.
                tcm.addColumn(column);
                mHiddenColumns.remove(new Integer(modelIndex));
            }
        }
    }

    public void removeRow(int row) {
        if (isEditing()) {
            // When the row being edited is removed, the editor is stopped first so the pending
            // value is committed and the editor is gone before its row disappears.
            if (getEditingRow() == row) {
                DefaultCellEditor editor = (DefaultCellEditor) getCellEditor();
                editor.stopCellEditing(); // to fire editingStopped an remove editor
            }
        }

        ((DefaultTableModel) mTableModel).removeRow(row);
    }

    @SuppressWarnings ("unchecked")
    public void addRow(Vector data) {
        mTableModel.addRow(data);
    }

    @SuppressWarnings ("unchecked")
    public void insertRow(int row , Vector data) {
        mTableModel.insertRow(row , data);
    }

    /*
     * Returns the display field formats of all columns.
     */
    public String[] getIdxDisplayFieldFormat() {
        // Patterns come back in the order they were first set, not by column; setting column 2 and
        // then column 0 yields the pattern for column 2 first. With none stored the result is
        // null.
        if (dpyFldFmt == null || dpyFldFmt.size() == 0)
            return null;

        int num = dpyFldFmt.size();
        String[] ret = new String[num];

        for (int i = 0; i < num; ++i)
            ret[i] = (String) ((CellVal) dpyFldFmt.elementAt(i)).value;

        return ret;
    }

    /*
     * Returns the display field format for column col.
     */
    public String getIdxDisplayFieldFormat(int col) {
        if (dpyFldFmt == null)
            return null;

        int cnt = dpyFldFmt.size();
        for (int i = 0; i < cnt; ++i) {
            CellVal cv = (CellVal) dpyFldFmt.elementAt(i);

            if (cv.column == col)
                return (String) cv.value;
        }

        return null;
    }

    /*
     * Sets the entire the display field format strings.
     */
    public void setIdxDisplayFieldFormat(String[] pattern)
            throws IllegalArgumentException, RemoteException {
        // The array position is used as the column index; an exception for one pattern ends the
        // loop, leaving the earlier columns already changed.
        int len = pattern.length;

        for (int i = 0; i < len; ++i)
            setIdxDisplayFieldFormat(i , pattern[i]);
    }

    /*
     * Sets the display field format for column col.
     */
    public void setIdxDisplayFieldFormat(int col , String pattern)
            throws IllegalArgumentException, RemoteException {
        checkCreateTableColumn(col);
        // Entries are CellVal objects with row -1, the model column and the pattern; an existing
        // entry for the column is updated in place rather than duplicated.
        if (dpyFldFmt == null)
            dpyFldFmt = new Vector();

        CellVal cv = null;
        int cnt = dpyFldFmt.size();

        for (int i = 0; i < cnt; ++i) {
            cv = (CellVal) dpyFldFmt.elementAt(i);

            if (cv.column == col)
                break;
            cv = null;
        }

        if (cv == null)
            cv = new CellVal(-1 , col , pattern);
        else
            cv.value = pattern;

        TableCellRenderer renderer = null;

        // A column without a renderer gets a new one carrying the current row colors; an existing
        // renderer only has its display format replaced, and the cast requires it to be a
        // PFieldComponentRenderer.
        if (!rendererSpecifiedForColumn(col)) {
            renderer = getNewRenderer(pattern);
            setDefaultRenderer(col , renderer);
            ((PFieldComponentRenderer) renderer).setRowBackground(rowColor1 , rowColor2);
        } else {
            TableColumn tc = getRealTableColumnAt(col);
            renderer = tc.getCellRenderer();
            ((PFieldComponentRenderer) renderer).setDisplayFormat(pattern);
        }

        // A new entry is appended; an updated entry is already in the list.
        if (!dpyFldFmt.contains(cv))
            dpyFldFmt.addElement(cv);

        // A column that already has an editor keeps it. The pattern is then neither parsed nor
        // checked for braces, and no column class is set.
        if (editorSpecifiedForColumn(col))
            return;

        int type = -1;

        // parsing the display field format as:
        // {A,B,C,...}  where A is keywork ,and B,C,...,Z represent the arguments of A.

        if (pattern.startsWith("{") && pattern.endsWith("}")) {
            // The braces are stripped and the rest is split on commas; tokens before a keyword are
            // skipped. "{0,number,integer}" gives type 1, "{0,number}" gives 2,
            // "{0,number,percent}" gives -1, "{0,date,short}" gives 5, and "{0,number,#,##0.00}"
            // gives -1 because the token after "number" is "#".
            String modArg = pattern.substring(1 , pattern.length() - 1);
            java.util.StringTokenizer st = new java.util.StringTokenizer(modArg , ",");

            while (st.hasMoreTokens()) {
                String token = st.nextToken().trim();

                if ("date".equals(token)) {
                    type = 5;   // date
                    break;
                } else if ("number".equals(token)) {
                    // B content
                    if (st.hasMoreTokens()) {
                        String sub = st.nextToken().trim();

                        if ("currency".equals(sub)) {
                            type = 3;   // currency
                        } else if ("percent".equals(sub)) {
                            type = -1;  // no editor for percent
                        } else if ("integer".equals(sub)) {
                            type = 1;   // integer
                        }
                    } else {
                        type = 2;   // number
                    }
                    break;
                } else if ("choice".equals(token)) {
                    type = 4;   // choice
                    break;
                }
            }

            if (type != -1) {
                PTableCellEditor editor = new PTableCellEditor(type);
                setDefaultEditor(col , editor);

                if (type == 4) {
                    // The token after "choice" is read as a ChoiceFormat pattern, and its limits,
                    // cut to int, become the enum keys: "{0,choice,0#No|1#Yes}" maps 0 to "No" and
                    // 1 to "Yes".
                    java.text.ChoiceFormat cfm = new java.text.ChoiceFormat(st.nextToken());
                    double[] lim = cfm.getLimits();
                    Object[] fmt = cfm.getFormats();
                    Hashtable hsh = new Hashtable();
                    int len = lim.length;

                    for (int i = 0; i < len; i++) hsh.put(new Integer((int) lim[i]) , fmt[i]);

                    editor.setEnumValues(hsh);
                }

                // set class type
                mTableModel.setColumnClass(col , PTableCellEditor.getClassType(type));
            }
        } else {
            // A pattern without surrounding braces is rejected, but only after its renderer and
            // stored format have been updated.
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns a new instance of a renderer
     */
    protected PFieldComponentRenderer getNewRenderer(String pattern) {
        return new PFieldComponentRenderer(pattern);
    }

    /*
     * Called when the data behind the view changes.
     */
    public void viewDataChange(PViewDataChangeEvent event)
            throws RemoteException {
        // The controller's table goes through setField's type dispatch, so it may replace all data
        // or apply a region update.
        setField(((PIASpreadSheetBean) mImpl.getController()).getTable());
    }

    /*
     * Implement the ListSelectionListener API.
     */
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);
        // super.valueChanged runs first so the table repaints even when the event is suppressed or
        // nobody listens.
        if (eatSelectionEvents) {
            return;
        }
        if (getRowCount() == 0)
            return;

        if (mSelSup != null) {
            if (!e.getValueIsAdjusting()) {
                try {
                    int[] selVals = getSelectedRows();
                    // Selected view rows are converted in place to unsorted indexes, so listeners
                    // get the controller's items in model order; a RemoteException drops the
                    // notification.
                    if (mTableModel instanceof PSorterModel) {
                        ((PSorterModel) mTableModel).convertToNonSortedRows(selVals);
                    }
                    PModelHandle[] selLists = new PModelHandle[selVals.length];
                    PControllerBean ctrl = mImpl.getController();
                    for (int i = 0; i < selVals.length; ++i) {
                        selLists[i] = (PModelHandle) ctrl.getSelectionDataFor("item" , selVals[i]);
                    }

                    mSelSup.fireSelectionChanged(this , selLists);
                } catch (RemoteException re) {
                }
            }
        }
    }

    /*
     * Sets the value in the table cell.
     */
    public void setValueAt(Object value , int row , int column) {
       setValueAt(value , row , column , false);
    }

    /*
     * Sets the value in the table cell.
     */
    public void setValueAt(Object value , int row , int column, boolean dirtyTable) {
       // Setting a value can make the sorter reorder rows, so the selection is saved as unsorted
       // indexes and placed back at the new sorted positions. dirtyTable forces the dirty flag
       // whatever the new value is.
       saveSelectedRows();
       super.setValueAt(value , row , column);
       restoreSelectedRows();
       if(dirtyTable)
          mAttribImpl.setDirty();
    }

    /*
     * Gets the model index of the row.
     */
    public int getModelIndex(int row) {
        if (mTableModel instanceof PSorterModel)
            return (((PSorterModel) mTableModel).getModelIndex(row));
        else
            return (row);
    }

    @SuppressWarnings ("unchecked")
    public void addSpreadSheetListener(PSpreadSheetListener l) {
        // The Vector allows duplicates: a listener added twice receives each event twice, and
        // removeElement drops only its first occurrence.
        mSpreadSheetListener.addElement(l);
    }

    public void removeSpreadSheetListener(PSpreadSheetListener l) {
        mSpreadSheetListener.removeElement(l);
    }

    public void addIASelectionListener(PIASelectionListener l) {
        // Selection support is created on the first add, so removing before any add does nothing,
        // and valueChanged skips its work while this is null.
        if (mSelSup == null)
            mSelSup = new PIASelectionSupport();

        mSelSup.addIASelectionListener(l);
    }

    public void removeIASelectionListener(PIASelectionListener l) {
        if (mSelSup == null)
            return;

        mSelSup.removeIASelectionListener(l);
    }
   
     DefaultTableModel getTableModel() {
       return (DefaultTableModel)mTableModel; 
    }
     
    //===========================================================
    // convertToVector()
    //===========================================================
    /*
     * Used by both the bean control and interactive classes to convert an
     * array of data into a vector so that it can be set on the model...
     */
    protected Vector convertToVector(Object[][] data) {
        return PSpreadSheetModelImpl.toVector(data);
    }
    


    //=============================================================
    // createSSDefaultRenderers() creates various objects that
    // implement the TableCellRenderer interface. Based on the
    // data types of cells in the table, a suitable renderer
    // will be provided to set the cell-value display data.
    //=============================================================
    protected void createSSDefaultRenderers() {
        try {
            // Renderers are registered by class, and JTable looks for a renderer by walking up a
            // column class's superclasses, so classes without their own entry fall back to the
            // Object renderer with the plain "{0}" format.
            String fmt = "{0}";
            PFieldComponentRenderer label_ = new PFieldComponentRenderer(fmt);
            this.setDefaultRenderer(Class.forName("java.lang.Object"), label_);
            label_.setRowBackground(rowColor1, rowColor2);

            fmt = "{0,number}";
            PFieldComponentRenderer number_ = new PFieldComponentRenderer(fmt);
            this.setDefaultRenderer(Class.forName("java.lang.Number"), number_);
            number_.setRowBackground(rowColor1, rowColor2);

            fmt = "{0,date}";
            PFieldComponentRenderer date_ = new PFieldComponentRenderer(
                    fmt);
            this.setDefaultRenderer(Class.forName("java.util.Date"), date_);
            date_.setRowBackground(rowColor1, rowColor2);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    //===========================================================
    // editorFromType()
    //===========================================================
    protected PTableCellEditor editorFromType(Class c) {
        int type = PTableCellEditor.getEditorType(c);
        return new PTableCellEditor(type);
    }


    /**
     * The snapshot, mDefaultModel, is what tableChanged, editingStopped, checkIfClean and
     * resetToDefault compare against or restore from. For a DefaultTableModel the rows are copied
     * with the column names; for other models view values are copied cell by cell.
     */
    protected void setupDefaultModel() {
        TableModel tm = getModel();

        if (tm instanceof DefaultTableModel) 
        {
            Vector top = ((DefaultTableModel)tm).getDataVector();

    	    if (top != null)
    	    {
                // Each row Vector is cloned so in-place edits of live rows do not alter the
                // snapshot; the cell objects inside are shared.
                Vector v = new Vector();
    		int len = top.size();
    		for (int i=0; i<len; i++)
    		    v.addElement(((Vector)top.elementAt(i)).clone());
    			
                Vector c = new Vector();
                int len1 = ((DefaultTableModel)tm).getColumnCount();
                for (int i=0; i<len1; i++)
                    c.addElement(((DefaultTableModel)tm).getColumnName(i));
    			
                mDefaultModel = new DefaultTableModel(v, c);
    	    }
        }
        else
        {
            // This path reads through getValueAt with view coordinates, so the snapshot follows
            // the current view column order.
            mDefaultModel = new DefaultTableModel(getRowCount(), getColumnCount());
            int num = getRowCount();

            for (int i=0; i<num; i++)
            {
                int cols = getColumnCount();
		
                for (int j=0; j<cols; j++)
                    mDefaultModel.setValueAt(getValueAt(i, j), i, j);
            }
        }

	// The snapshot matches the current data, so the table is marked clean once the delegate
	// exists.
	if (mAttribImpl != null)
	    setClean();
    }

    /**
     * Finds the TableColumn by model index rather than view position; a hidden or never created
     * column gives null.
     */
    private TableColumn getRealTableColumnAt(int col) {
        Enumeration enumCols = this.getColumnModel().getColumns();
        TableColumn tc = null;
        while (enumCols.hasMoreElements()) {
            tc = (TableColumn) enumCols.nextElement();
            if (tc.getModelIndex() == col)
                break;
            tc = null;
        }
        return tc;
    }

    /**
     * Adds a TableColumn for model index col when none exists, including when the column model is
     * empty; new columns are appended at the right end of the view.
     */
    private void checkCreateTableColumn(int col) {
        try {
            int num = this.getColumnModel().getColumnCount();
            if (num != 0) {
                //Check to see if the column actually exists within the Enumeration
                //.elements of the JTable's TableColumnModel...
                Enumeration enumCols = this.getColumnModel().getColumns();
                TableColumn tc = null;
                while (enumCols.hasMoreElements()) {
                    tc = (TableColumn) enumCols.nextElement();
                    if (tc.getModelIndex() == col)
                        break;
                    tc = null;
                }

                if (tc == null) {
                    TableColumn newColumn = new TableColumn(col);
                    addColumn(newColumn);
                }
            } else {
                TableColumn newColumn = new TableColumn(col);
                addColumn(newColumn);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            TableColumn newColumn = new TableColumn(col);
            addColumn(newColumn);
        }
    }

    private boolean editorSpecifiedForColumn(int col) {
        TableColumn tc = getRealTableColumnAt(col);
        if (tc != null) return (tc.getCellEditor() != null);
        return false;
    }

    private boolean rendererSpecifiedForColumn(int col) {
        // col is compared with the view's column count before the search, so with visible model
        // columns 0 and 3, asking about 3 returns false and a new renderer is installed.
        if (this.getColumnModel().getColumnCount() <= col) return false;

        TableColumn tc = getRealTableColumnAt(col);
        if (tc != null) return tc.getCellRenderer() != null;
        return false;
    }

    private void checkIfClean() {
	// Only visible columns are compared, each view cell against the snapshot at its model row and
	// model column; any mismatch or exception leaves the state alone, and only a full match marks
	// the table clean.
	if (getRowCount() != mDefaultModel.getRowCount())
	    return;

	try
	{
	    int num = getRowCount();

	    for (int i=0; i<num; i++)
	    {
                int cols = getColumnCount();
		
		for (int j=0; j<cols; j++)
		    if (!getValueAt(i, j).equals(mDefaultModel.getValueAt(getModelIndex(i), convertColumnIndexToModel(j))))
		    {
                        return;
		    }
	    }
	}
        //A null cell or failing lookup leaves the table not clean
	catch (Exception e)
	{
	    return;
	}

        setClean();
    }
    
    private void processSpreadSheetEvent(int type, int row)
    {
	try
	{
	    // Nothing is sent when no model handle is set or no spreadsheet listener is registered.
	    if (getModelHandle() == null)
		return;

	    if (mSpreadSheetListener == null || mSpreadSheetListener.size() == 0)
		return;
		
            PModelHandle[] model = new PModelHandle[1];

	    PControllerBean ctrl = mImpl.getController();
	    model[0] = (PModelHandle) ctrl.getSelectionDataFor("item" , getModelIndex(row));

            synchronized (this) {
                // Listeners are called on a copy of the list, inside a lock on the table, so a
                // listener may add or remove listeners while the event is delivered.
                Vector targets = (Vector) mSpreadSheetListener.clone();
                PSpreadSheetEvent sse =
			new PSpreadSheetEvent(this, type, model);
                int len = targets.size();

                for (int i = 0; i < len; i++) {
                    PSpreadSheetListener ssl = (PSpreadSheetListener) targets.
                            elementAt(i);
                    ssl.selectionChanged(sse);
                }
            }
	}
	catch (RemoteException re)
	{
	}
    }
    /**
     * A handler for html file exports
     */
    class ExportHandler implements ActionListener {
        /**
         * The caption and template are fixed when the handler is created; ExportHandler writes
         * through the table's export method.
         */
        String fHeader;
        PIASpreadSheet fTable;
        PFileChooser fChooser;
        ExportTemplate fExportTemp;

        public ExportHandler(PIASpreadSheet ss, String header, ExportTemplate template) {
            fTable = ss;
            fHeader = header;
            fExportTemp = template;
        }

        public void actionPerformed(ActionEvent ae) {
            fChooser = PFileChooser.getInstance();
            // Nothing is written unless a file is chosen and createNewFile succeeds, so choosing a
            // file that already exists does nothing.
            File f = fChooser.getFileToSave(fTable);
            try {
                if (f != null && f.createNewFile()) {
                    FileOutputStream out = new FileOutputStream(f);
                    try {
                        // The writer uses UTF-8 to match the charset in the default meta tag; a
                        // template replaces the default start and end tags and adds its own
                        // header.
                        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                        if (fExportTemp != null) {
                            bw.write(fExportTemp.getStartTags());
                            bw.newLine();
                        } else {
                            bw.write(HTML_START);
                            bw.newLine();
                            bw.write(HTML_ENCODING);
                            bw.newLine();
                            bw.newLine();
                        }

                        if (fExportTemp != null) {
                            bw.write(fExportTemp.getFormattedHeader());
                            bw.newLine();
                        }

                        fTable.export(bw, fHeader);

                        if (fExportTemp != null) {
                            bw.write(fExportTemp.getEndTags());
                            bw.newLine();
                        } else {
                            bw.write(HTML_END);
                            bw.newLine();
                        }
                        bw.flush();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        PClientServices srv = PClientContext.getServices();
                        ResourceBundle bdl =
                                PClientContext.getServices().getResources();
                        String msg = bdl.getString("export.ss.error.exporting");
                        srv.errorMsg(srv.getMainPane(), msg, false);
                        // After a write error the message is shown and the file chooser opens
                        // again through a new call to actionPerformed.
                        actionPerformed(ae);
                    }
                    out.close();
                }
            } catch (Exception ex) {
                PClientServices srv = PClientContext.getServices();
                ResourceBundle bdl = PClientContext.getServices().getResources();
                String msg =
                        bdl.getString("export.ss.error.createfile");
                srv.errorMsg(srv.getMainPane(), msg, false);
                actionPerformed(ae);
            }
        }
    }

    private void assignColors(String s1, String s2) {
        // A value counts as a color only if it contains a comma, in the form "r,g,b" such as
        // "240,240,255". Any parse or Color range error discards both colors; "240, 240, 240"
        // fails because the token " 240" keeps its space.
        boolean row1Valid = s1.indexOf(",") != -1;
        boolean row2Valid = s2.indexOf(",") != -1;

        if (!row1Valid && !row2Valid)
            return;

        try {
            Color row1 = null;
            Color row2 = null;

            if (row1Valid) {
                s1 = s1.trim();
                StringTokenizer st = new StringTokenizer(s1, ",");
                int r = Integer.parseInt(st.nextToken());
                int g = Integer.parseInt(st.nextToken());
                int b = Integer.parseInt(st.nextToken());

                row1 = new Color(r, g, b);
            }

            if (row2Valid) {
                s2 = s2.trim();
                StringTokenizer st = new StringTokenizer(s2, ",");
                int r = Integer.parseInt(st.nextToken());
                int g = Integer.parseInt(st.nextToken());
                int b = Integer.parseInt(st.nextToken());

                row2 = new Color(r, g, b);
            }

            // Both colors, or only the first, are applied; a valid second color with an unusable
            // first one is ignored.
            if (row1Valid && row2Valid)
                setRowBackground(row1, row2);
            else if (row1Valid)
                setRowBackground(row1);
        } catch (Exception e) {
        }
    }
    
   /*
    * Sets the PSorterModel model.
    */
    private void setSorterModel(boolean b) {
        PSpreadSheetModelImpl clone = null;

        // Enabling wraps a clone of the current model in a PSorterModel. Disabling records the
        // last sorted column, clears the sort marker on each header renderer and puts rows back in
        // natural order through sortByColumn(-1, true) and reallocateIndexes, with mTableModel
        // still the wrapper.
        if (b) {
            if (mTableModel instanceof PSpreadSheetModelImpl) {
                clone = (PSpreadSheetModelImpl) ((PSpreadSheetModelImpl) mTableModel).clone();
                mTableModel = new PSorterModel(clone, this);
            } else {
                ((PSorterModel) mTableModel).sortByColumn(lastSortedColumn, prevSortOrder);
            }
        } else {
            if (mTableModel instanceof PSorterModel) {
                TableColumnModel columnModel = getColumnModel();
                lastSortedColumn = ((PSorterModel) mTableModel).getLastSortedColumn();
                TableColumn column = null;
                InternalHeaderRenderer renderer = null;

                if (lastSortedColumn != -1) {
                    try { // column may not exist
                        column = columnModel.getColumn(lastSortedColumn);
                        renderer = (InternalHeaderRenderer) column.getHeaderRenderer();
                        prevSortOrder = renderer.isAscending();
                    } catch (Exception ex) {
                    }
                }

                for (int i = 0; i < columnModel.getColumnCount(); i++) {
                    column = columnModel.getColumn(i);
                    renderer = (InternalHeaderRenderer) column.getHeaderRenderer();

                    if (renderer != null) {
                        prevSortOrder = renderer.isAscending();
                        renderer.setSortingColumn(false);
                    }
                }

                ((PSorterModel) mTableModel).sortByColumn(-1, true);
                ((PSorterModel) mTableModel).reallocateIndexes();
            }
        }

        // Reinstalling the model fires tableChanged and, under input tracking, takes a new
        // snapshot.
        setModel(mTableModel);
    }

   /*
    * Saves the selected rows from the table.
    */
    private void saveSelectedRows() {
        // Rows are saved as unsorted indexes so they survive reordering: if view row 0 is model
        // row 4, 4 is saved, and after a re-sort that puts model row 4 at view row 2, row 2 is
        // selected again.
        mSavedSelectedRows = getSelectedRows();

        if (mTableModel instanceof PSorterModel)
            ((PSorterModel) mTableModel).convertToNonSortedRows(mSavedSelectedRows);
    }

   /*
    * Restores the selected rows from the table.
    */
    private void restoreSelectedRows() {
        if (mTableModel instanceof PSorterModel)
            ((PSorterModel) mTableModel).convertToSortedRows(mSavedSelectedRows);
        // Events are suppressed while reselecting, so listeners are not told of a selection that
        // has not changed.
        eatSelectionEvents = true;
        setSelectedRows(mSavedSelectedRows);
        eatSelectionEvents = false;
    }

    /*
     * Adds a listener to column header clicks.
     */
    private void addHeaderMouseListener() {
        // selection resulting from header clicks is not allowed
        setColumnSelectionAllowed(false);

        // The listener is kept in a field so it can be removed later and so
        // isHeaderSortingSupported can test for it.
        mHeaderMouseListener = new HeaderMouseListener(this);
        JTableHeader header = getTableHeader();
        header.addMouseListener(mHeaderMouseListener);
    }

    /*
     * Sets the renderers for the column headers.
     */
    private void setHeaderRenderers() {
        TableColumnModel tcm = getColumnModel();
        int count = mTableModel.getColumnCount();

        // Each column gets a fresh, unselected header renderer, which drops any earlier sort
        // marker; columns are read by view position for each model column.
        for (int i = 0; i < count; i++) {
            TableColumn column = tcm.getColumn(i);
            InternalHeaderRenderer ihr = new InternalHeaderRenderer(this);

            column.setHeaderRenderer(ihr);

            ihr.setSelected(false);
        }

        Class[] cargs = {Boolean.TYPE};
        Object[] oargs = {Boolean.TRUE};

        TableHeaderUI tblHdrUI = getTableHeader().getUI();
        BasicTableHeaderUI bt = (BasicTableHeaderUI) tblHdrUI;
        try {
            // When the header UI is the sortable variant, its columns are switched to sortable; an
            // Error raised here is ignored.
            if ((Object) tblHdrUI instanceof PortalTableHeaderUI) {
                PortalTableHeaderUI pHdr = (PortalTableHeaderUI) (Object) bt;
                pHdr.setSortableColumns(true);
            }
        } catch (java.lang.Error e) {
        }
    }

    /*
     * Sets a column header as selected.
     */
    private void setColumnHeaderSelected(int column , boolean b) {
        TableColumnModel tcm = getColumnModel();
        TableCellRenderer tcr = tcm.getColumn(column).getHeaderRenderer();

        if (tcr != null)
            ((InternalHeaderRenderer) tcr).setSelected(b);
    }

    /*
     * Removes the header mouse listener.
     */
    private void removeHeaderMouseListener() {
        JTableHeader header = getTableHeader();

        header.removeMouseListener(mHeaderMouseListener);

        // Clearing the field is what makes isHeaderSortingSupported report false.
        mHeaderMouseListener = null;
    }
    /* ==== data members ==== */

    protected boolean mDataIsUntyped = false;
    /**
     * Holds one CellVal per formatted column (row -1, model column, pattern), in the order the
     * columns were first formatted.
     */
    protected Vector dpyFldFmt;
    protected PropertyChangeSupport boundSupport;
    /**
     * Either the spreadsheet model itself or the PSorterModel wrapping a clone of it;
     * getModelIndex and the selection helpers check which one it is.
     */
    protected PSpreadSheetModel mTableModel;
    /**
     * Null until the first snapshot; editingStopped under input tracking reads it without a null
     * check.
     */
    protected DefaultTableModel mDefaultModel;
    /* delegate to
       - register and unregister the component
       - provide the controller
     */
    protected transient PFieldDelegate mImpl;
    /* delegate implementing
     - isDirty
     - resetToDefault
     - clear
     - isRequired
     - setRequired
     - setInputTracking
     - isInputTracking
     - setError
     - isError
     - isCurrencyDisplay
     - setCurrencyDisplay
     */
    protected transient PComponentAttributeImpl mAttribImpl;
    
    protected transient PIASelectionSupport mSelSup;
    /**
     * Receives events from processSpreadSheetEvent after mouse clicks.
     */
    protected Vector mSpreadSheetListener = new Vector();
    /**
     * Built on the first export of a Date cell and reused by later exports.
     */
    private MessageFormat mDateFormatter;
    /**
     * Created on the first getExportHandler call; later calls get the same handler whatever their
     * arguments.
     */
    private ActionListener mExportHandler;
    private MouseAdapter cellSelectionAdapter;
    private Color rowColor1;
    private Color rowColor2;
    private boolean defaultsCreated = false;
    private HeaderMouseListener mHeaderMouseListener;
    /**
     * Holds unsorted row indexes between saveSelectedRows and restoreSelectedRows.
     */
    private int[] mSavedSelectedRows;
    /**
     * Null turns off saving the column layout; null or an empty string turns off restoring it.
     * setLayoutID also builds the property keys from it.
     */
    private String mColLayoutID;
    private String COL_NUM;		
    private String COL_WIDTH;	
    private String COL_INDEX;		
    /**
     * The user preference Properties, fetched on the first save or restore and kept.
     */
    private Properties mColProps;
    private Icon ascendingSortIcon;
    private Icon descendingSortIcon;
    private int ascendingSortIconWidth;
    private int descendingSortIconWidth;
    /**
     * Maps a model column index to the TableColumn taken out of view by hideColumn.
     */
    private HashMap mHiddenColumns = new HashMap();
    private ColumnMonitor mColumnMonitor;

	// Html export static Strings
    private static final String HTML_START = "<HTML>";
    private static final String HTML_END = "</HTML>";
    private static final String HTML_ENCODING = "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=utf-8\"/>";
    private static final String TAB_START = "<TABLE BGCOLOR=\"cccccc\" BORDER=\"1\" CELLSPACING=\"1\">";
    private static final String TAB_END = "</TABLE>";
    private static final String ROW_START = "<TR> ";
    private static final String ROW_START_CENTER = "<TR ALIGN=CENTER> ";
    private static final String ROW_END = " </TR>";
    private static final String COL_START = "<TD> ";
    private static final String COL_END = " </TD>";
    /**
     * Text written for cells that would otherwise be empty.
     */
    private static final String BLANK = "&nbsp";

    class ColumnSizeMonitor implements PropertyChangeListener {
        int col;

        public ColumnSizeMonitor(int which) {
            col = which;
        }

        public void propertyChange(PropertyChangeEvent e) {
            if (e.getPropertyName().equals("columWidth")) {
                ((Integer) e.getNewValue()).intValue();
            }
        }
    }

    /**
     * Every change to the column set, order or margins saves the layout; DefaultTableColumnModel
     * also reports column width changes as margin changes, so resizing is saved too.
     */
    class ColumnMonitor implements TableColumnModelListener {

        public void columnMarginChanged(ChangeEvent e) {
            saveColumnLayout();
        }

        public void columnMoved(TableColumnModelEvent e) {
            saveColumnLayout();
        }

        public void columnRemoved(TableColumnModelEvent e) {
            saveColumnLayout();
        }

        public void columnAdded(TableColumnModelEvent e) {
            saveColumnLayout();
        }

        public void columnSelectionChanged(ListSelectionEvent e) {
        }
    }
    /**
     * lastSortedColumn and prevSortOrder are recorded when sorting is turned off.
     */
    private int lastSortedColumn = -1;
    private boolean prevSortOrder;

    public void setLayoutID(String id) {
        mColLayoutID = id;
        // For the id "acct" the keys are "table.acct.colnum", "table.acct.width.N" and
        // "table.acct.index.N", N being a view position; the id must be set before addNotify for
        // the saved layout to be applied when the table is shown.
        COL_NUM = "table." + mColLayoutID + ".colnum";		// # of columns in the table
        COL_WIDTH = "table." + mColLayoutID + ".width.";		// column widths
        COL_INDEX = "table." + mColLayoutID + ".index.";		// column index mapping

    }

    public void saveColumnLayout() {

        if (mColLayoutID == null) {
            return;
        }
        if (mColProps == null) {
            mColProps = PClientContext.getServices().getUserPreferences();
            if (mColProps == null)
                return;
        }

        TableColumnModel m = this.getColumnModel();

        int cols = m.getColumnCount();

        // Only the Properties object is updated here; the column count written lets
        // initColumnLayout reject a layout saved for a different column set.
        mColProps.setProperty(COL_NUM, Integer.toString(cols));

        TableColumn col = null;
        for (int i = 0; i < cols; i++) {
            col = m.getColumn(i);
            // For each view position both width and model index are stored; a view showing model
            // columns 2, 0, 1 stores index.0=2, index.1=0 and index.2=1.
            mColProps.setProperty(COL_WIDTH + i, Integer.toString(col.getWidth()));

            mColProps.setProperty(COL_INDEX + i, Integer.toString(
                    col.getModelIndex()));

        }

    }

    public void initColumnLayout() {
        // Unlike saveColumnLayout, an empty id is also treated as having no layout.
        if (mColLayoutID == null || mColLayoutID.equals("")) {
            return;
        }
        if (mColProps == null) {
            mColProps = PClientContext.getServices().getUserPreferences();
            if (mColProps == null)
                return;
        }

        TableColumnModel m = this.getColumnModel();
        TableColumn col = null;
        int num = Integer.parseInt(mColProps.getProperty(COL_NUM, "0"));

        // A stored count that differs from the current column count, including the default 0 when
        // nothing was saved, leaves the layout as it is.
        if (num != m.getColumnCount())
            return;

        // Positions are filled from the left: for each position i the model column stored there is
        // moved to i. Restoring 2, 0, 1 into 0, 1, 2 moves model 2 from view 2 to 0, giving 2, 0,
        // 1, and the later moves stay in place.
        int who = -1;
        int where = -1;
        for (int i = 0; i < num; i++) {
            who = Integer.parseInt(mColProps.getProperty(COL_INDEX + i, "-1"));
            if(who != -1) {		//-1 indicates a corrupt or absent properties
                where = this.convertColumnIndexToView(who);
                this.moveColumn(where, i);
            }
        }

        for (int i = 0, width = -1; i < num; i++) {
            col = m.getColumn(i);

            width = Integer.parseInt(mColProps.getProperty(COL_WIDTH + i));
            // A stored width below the column's minimum is skipped and the current width kept.
            if (width < col.getMinWidth())
                continue;
            col.setPreferredWidth(width);
        }
    }
    
    /**
     * Get sort icon width.
     * @return int - ascending sort icon width.
     */
    public int getAscendingSortIconWidth()
    {
       // The icon loads only through getAscendingSortIcon or setAscendingSortIcon, so the width is
       // 0 until one of them has run.
       if(ascendingSortIcon == null)
             return 0;
         
       return ascendingSortIcon.getIconWidth();
    }

    /**
     * Retrieves the ascending sort icon to be displayed on the column header.
     * @return Icon
     */
    public Icon getAscendingSortIcon()
    {
       if(ascendingSortIcon == null) 
       {
          // Loaded on first request through the client services and cached; setAscendingSortIcon
          // replaces it.
          ascendingSortIcon = PClientContext.getServices().loadImageIcon("com/portal/bas/comp/Ascending_Active.gif");
       }

       return ascendingSortIcon;
    }

    /**
     * Sets the ascending sort image to the Icon specified to display on the column header.
     * @param icon
     */
    public void setAscendingSortIcon(Icon icon)
    {
       ascendingSortIcon = icon;
    }

    /**
     * Get sort icon width.
     * @return int - descending sort icon width.
     */
    public  int getDescendingSortIconWidth()
    {
       if(descendingSortIcon == null)
             return 0;
         
       return descendingSortIcon.getIconWidth();
    }

    /**
     * Retrieves the descending sort icon to be displayed on the column header.
     * @return Icon
     */
    public Icon getDescendingSortIcon()
    {
       if(descendingSortIcon == null) 
       {
          descendingSortIcon = PClientContext.getServices().loadImageIcon("com/portal/bas/comp/Descending_Active.gif");
       }

       return descendingSortIcon;
    }

    /**
     * Sets the descending sort image to the Icon specified to display on the column header.
     * @param icon
     */
    public void setDescendingSortIcon(Icon icon)
    {
       descendingSortIcon = icon;
    }

    /**
     * Returns an export handler for this spreadsheet
     * @param caption the caption to show at the top of the exported data
     */
    public ActionListener getExportHandler(String caption) {
        return getExportHandler(caption, null);
    }

    /**
     * returns an export handler for this spreadsheet
     * @param caption the caption shown at the top of the exported data
     * @param h the export tempate to use
     * @return the export handler, created on first use
     */
    public ActionListener getExportHandler(String caption, ExportTemplate h) {
        // Only the first call's caption and template take effect, since later calls return the
        // cached handler.
        if (mExportHandler == null)
            mExportHandler = new ExportHandler(this, caption, h);
        return mExportHandler;
    }

    /**
     * Export the table
     *
     * @param bw
     * @param caption
     */
    public void export(BufferedWriter bw, String caption)
            throws IOException, UnsupportedEncodingException {
        TableModel model = getModel();

        // An empty table writes nothing, not even the table tags.
        if (getRowCount() == 0)
            return;

        bw.write(TAB_START);
        if (caption != null) {
            bw.write("<CAPTION><B>" + caption + "</B></CAPTION>");
            bw.newLine();
        }
        bw.newLine();

        //Writes the table column names into the first table row...
        bw.write(ROW_START);
        bw.newLine();
        TableColumn tc = null;
        Enumeration enumCols = this.getColumnModel().getColumns();
        int i = 0;
        String s = null;
        while (enumCols.hasMoreElements()) {
            tc = (TableColumn) enumCols.nextElement();
            // The header cell text is each column's identifier, which a TableColumn without an
            // identifier takes from its header value; it must be a String for the cast.
            s = (String) tc.getIdentifier();
            bw.write(COL_START);
            bw.newLine();
            bw.write("<b> " + s + " </b>");
            bw.newLine();
            bw.write(COL_END);
            bw.newLine();
        }
        bw.write(ROW_END);
        bw.newLine();

        int rows = model.getRowCount();
        for (int r = 0; r < rows; r++) {
            bw.write(ROW_START_CENTER);
            bw.newLine();

            enumCols = this.getColumnModel().getColumns();
            i = 0;

            while (enumCols.hasMoreElements()) {
                // Rows follow model order, while columns follow view order, with each view
                // position converted to its model column to read the value.
                int col = this.convertColumnIndexToModel(i++);
                Object o = model.getValueAt(r, col);
                tc = (TableColumn) enumCols.nextElement();
                TableCellRenderer tcr = tc.getCellRenderer();
                s = null;
                // Text from an Exportable renderer wins over the raw value. Then a String is used
                // as is, a Date goes through the "date.format" resource, and anything else through
                // toString; an empty result becomes &nbsp.
                if (tcr instanceof Exportable) {
                    s = ((Exportable) tcr).getDataToDisplay(o);
                } else if (o instanceof String) {
                    s = (String) o;
                } else if (o instanceof Date) {

                    if (mDateFormatter == null) {
                        java.util.ResourceBundle bdl =
                                PClientContext.getServices().getResources();
                        String pattern = bdl.getString("date.format");
                        if (pattern == null)
                            pattern = "{0,date,medium}";
                        mDateFormatter =
                                new java.text.MessageFormat(pattern);
                    }
                    Object[] args = {o};
                    s = mDateFormatter.format(args);

                } else if (o != null) {
                    s = o.toString();
                }
                // Null or empty text becomes the placeholder so the HTML cell is not empty.
                if (s == null || s.length() == 0)
                    s = BLANK;
                bw.write(COL_START);
                bw.newLine();
                s = htmlProcess(s);
                bw.write(s);
                bw.newLine();
                bw.write(COL_END);
                bw.newLine();

            }
            bw.write(ROW_END);
            bw.newLine();
        }
        bw.write(TAB_END);
        bw.newLine();
    }

    protected String htmlProcess(String s){

        // Only < and > are replaced, so "a<b>" becomes "a&ltb&gt".
        StringBuffer buff = new StringBuffer(s);
        String tmp = new String(s);
        // Each pass scans again from the start; the replacement text holds no '<', so the loop
        // ends after the last '<' has been replaced, and the '>' pass then works on that result.
        int loc = tmp.indexOf('<');
        while(loc != -1)
        {
            buff.replace(loc , loc+1 , "&lt");
            tmp = buff.toString();
            loc = tmp.indexOf('<');
        }
        loc = tmp.indexOf('>');
        while(loc != -1)
        {
            buff.replace(loc , loc+1 , "&gt");
            tmp = buff.toString();
            loc = tmp.indexOf('>');
        }
              
        return buff.toString();
    }

    /* ======================== */
    /* ==== event handling ==== */
    /* ======================== */

    /**
     * Implement the actionPerformed method of the ActionListener API.
     */
    public void actionPerformed(ActionEvent e) {
        // user hit return or space
        if (isEditing()) return;

        getSelectionModel().getAnchorSelectionIndex();
        
    }

    /* Fires a spreadsheet event for the clicked row; a double click activates the selection. */
    public void mouseClicked(MouseEvent e) {
        // Exactly two clicks give type 1 and any other count gives 0, so a triple click reports 0;
        // a click below the last row gives row -1.
        int type = (e.getClickCount() == 2 ? 1 : 0);

	if (eatSelectionEvents)
	    return;
			
        int row = rowAtPoint(e.getPoint());
        processSpreadSheetEvent(type, row);
    }

    /* Not used. */
    public void mousePressed(MouseEvent e) {
    }

    /* Not used. */
    public void mouseReleased(MouseEvent e) {
    }

    /* Not used. */
    public void mouseEntered(MouseEvent e) {
    }

    /* Not used. */
    public void mouseExited(MouseEvent e) {
    }

}

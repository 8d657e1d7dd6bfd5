package com.portal.bas.comp;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * The model of a spreadsheet that sorts by a column. Its rows are held in the order shown; an index
 * map gives for every shown row its row in the unsorted order, the order in which the data was
 * given. Rows added, inserted, removed or changed keep the map valid and the rows sorted.
 */
class PSorterModel extends PSpreadSheetModelImpl
{
    /** Unsorted row of each shown row. */
    private List mIndexes = new ArrayList();
    private int mSortColumn = -1;
    private boolean mAscending = true;

    /**
     * Takes over the columns and rows of the given model, unsorted. The table is the spreadsheet
     * that shows this model.
     */
    PSorterModel(PSpreadSheetModelImpl model, PIASpreadSheet table)
    {
        columnDataTypes = model.columnDataTypes;
        columnEditable = model.columnEditable;
        String[] names = new String[model.getColumnCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = model.getColumnName(i);
        setColumnIdentifiers(names);
        setData(model.getDataVector());
    }

    public void setData(Vector v)
    {
        mIndexes = new ArrayList();
        int n = v == null ? 0 : v.size();
        for (int i = 0; i < n; i++)
            mIndexes.add(new Integer(i));
        super.setData(v);
        sort();
    }

    /**
     * The rows in their unsorted order, the rows that getModelIndex gives.
     */
    public Vector getDataVector()
    {
        Vector v = new Vector(dataVector);
        for (int i = 0; i < mIndexes.size(); i++)
            v.setElementAt(dataVector.elementAt(i), index(i));
        return v;
    }

    public void clear()
    {
        mIndexes = new ArrayList();
        super.clear();
    }

    /**
     * Inserts a row before the shown row; an appended row comes last in the unsorted order.
     */
    public void insertRow(int row, Vector rowData)
    {
        int unsorted = row < mIndexes.size() ? index(row) : mIndexes.size();
        for (int i = 0; i < mIndexes.size(); i++)
        {
            if (index(i) >= unsorted)
                mIndexes.set(i, new Integer(index(i) + 1));
        }
        mIndexes.add(Math.min(row, mIndexes.size()), new Integer(unsorted));
        super.insertRow(row, rowData);
        sort();
    }

    public void removeRow(int row)
    {
        int unsorted = index(row);
        mIndexes.remove(row);
        for (int i = 0; i < mIndexes.size(); i++)
        {
            if (index(i) > unsorted)
                mIndexes.set(i, new Integer(index(i) - 1));
        }
        super.removeRow(row);
    }

    public void setValueAt(Object value, int row, int column)
    {
        super.setValueAt(value, row, column);
        if (column == mSortColumn)
            sort();
    }

    /**
     * Sorts by a column of the model; -1 puts the rows back in their unsorted order.
     */
    public void sortByColumn(int column, boolean ascending)
    {
        mSortColumn = column;
        mAscending = ascending;
        sort();
    }

    public int getLastSortedColumn()
    {
        return mSortColumn;
    }

    /**
     * Makes the order shown the unsorted order.
     */
    public void reallocateIndexes()
    {
        for (int i = 0; i < mIndexes.size(); i++)
            mIndexes.set(i, new Integer(i));
    }

    /**
     * Replaces each shown row by its unsorted row.
     */
    public void convertToNonSortedRows(int[] rows)
    {
        for (int i = 0; i < rows.length; i++)
            rows[i] = getModelIndex(rows[i]);
    }

    /**
     * Replaces each unsorted row by the row that shows it.
     */
    public void convertToSortedRows(int[] rows)
    {
        for (int i = 0; i < rows.length; i++)
            rows[i] = mIndexes.indexOf(new Integer(rows[i]));
    }

    /**
     * The unsorted row of a shown row.
     */
    public int getModelIndex(int row)
    {
        return row >= 0 && row < mIndexes.size() ? index(row) : row;
    }

    private int index(int row)
    {
        return ((Integer) mIndexes.get(row)).intValue();
    }

    private void sort()
    {
        List rows = new ArrayList();
        for (int i = 0; i < dataVector.size(); i++)
            rows.add(new Object[] {dataVector.elementAt(i), mIndexes.get(i)});
        final Collator collator = Collator.getInstance();
        Collections.sort(rows, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                Object[] ra = (Object[]) a;
                Object[] rb = (Object[]) b;
                int c = 0;
                if (mSortColumn >= 0)
                {
                    c = compareValues(cell(ra[0]), cell(rb[0]), collator);
                    if (!mAscending)
                        c = -c;
                }
                return c != 0 ? c : ((Integer) ra[1]).compareTo((Integer) rb[1]);
            }

            private Object cell(Object row)
            {
                Vector v = (Vector) row;
                return mSortColumn < v.size() ? v.elementAt(mSortColumn) : null;
            }
        });
        for (int i = 0; i < rows.size(); i++)
        {
            Object[] r = (Object[]) rows.get(i);
            dataVector.setElementAt((Vector) r[0], i);
            mIndexes.set(i, r[1]);
        }
        fireTableDataChanged();
    }

    /**
     * Empty values first; numbers, dates and other comparable values of one class by their order;
     * anything else by its text.
     */
    static int compareValues(Object a, Object b, Collator collator)
    {
        if (a == null || "".equals(a))
            return (b == null || "".equals(b)) ? 0 : -1;
        if (b == null || "".equals(b))
            return 1;
        if (a instanceof Number && b instanceof Number)
            return new java.math.BigDecimal(a.toString()).compareTo(new java.math.BigDecimal(b.toString()));
        if (a instanceof Comparable && a.getClass() == b.getClass() && !(a instanceof String))
            return ((Comparable) a).compareTo(b);
        return collator.compare(a.toString(), b.toString());
    }
}

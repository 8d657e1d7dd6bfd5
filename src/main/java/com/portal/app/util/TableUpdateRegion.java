/*
 * Describes a block of table cells and the kind of update, with mReason holding one of the ADDED,
 * INSERTED, CHANGED or REMOVED codes below.
 */
package com.portal.app.util;

import java.io.Serializable;

/**
 * Wrapper class for a table region
 */
public class TableUpdateRegion implements Serializable
{
    public int mReason;
    public int mRow;
    public int mCol;
    public int mNumRows;
    public int mNumCols;
    public Object[][] mData;
    public TableUpdateRegion(int reason,int row,int col,int numRows,int numCols,Object[][] newData)
    {
        mRow = row;
        mCol = col;
        mNumRows = numRows;
        mNumCols = numCols;
        mData = newData;
        mReason = reason;
    }

    public TableUpdateRegion(int reason,int row,int numRows,Object[][] newData)
    {
        // Row-only form that fixes the column at 0 and the column count at -1, so (CHANGED, 5, 2,
        // data) gives mRow 5, mCol 0, mNumRows 2 and mNumCols -1.
        this(reason, row, 0, numRows, -1, newData);
    }

    public TableUpdateRegion()
    {
    }
    public static final int ADDED = 0;
    public static final int INSERTED = 1;
    public static final int CHANGED = 2;
    public static final int REMOVED = 3;
}

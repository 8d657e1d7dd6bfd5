package com.portal.app.util;

import java.io.Serializable;

/**
 * The value of one table cell, sent between a spreadsheet and its controller. A row of -1 stands
 * for a whole column.
 */
public class CellVal implements Serializable
{
    public int row;
    public int column;
    public Object value;

    public CellVal(int row, int column, Object value)
    {
        this.row = row;
        this.column = column;
        this.value = value;
    }
}

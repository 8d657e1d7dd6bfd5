package com.portal.app.comp;

import com.portal.pfc.ui.Link;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTable;

/**
 * This class extends MouseMotionAdapter which is used to provide
 * feedback to the end user in form of a cursor change when they
 * hover over a link-based table cell.
 */
public class TableLinkAdapter extends MouseMotionAdapter
{
  ///////////////////////////////////////////////////////////////////////////
  // public
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Called when a mouse-move event occurs over a JTable.  This will check
   * the location and determine if the mouse is hovering over a cell rendered
   * by a PLinkRenderer or Link.  If it is, it will determine if non-empty
   * and then switch the cursor type to HAND_CURSOR.  Otherwise, it will set the
   * cursor type to DEFAULT.
   */ 
  public void mouseMoved( MouseEvent event )
  {
    Object obj = event.getSource();
    // Events from any other source are ignored, so this adapter only acts when it is registered on
    // a JTable.
    if(! (obj instanceof JTable))
      return;

  	JTable table = (JTable)obj;
    // Both lookups return -1 when the point falls outside the table's columns or rows, which the
    // next check relies on.
    int scol = table.columnAtPoint(event.getPoint());
    int srow = table.rowAtPoint(event.getPoint());

    // outside of any cell
    if(srow == -1 || scol == -1)
    {
      table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return;
    }

    // For a PLinkRenderer cell, the cell value decides the cursor, and a null value keeps the
    // default cursor.
    if(table.getCellRenderer(srow,scol) instanceof PLinkRenderer)
    {
      if (!"".equals(table.getValueAt(srow, scol)) && table.getValueAt(srow,scol)!=null && srow != -1 && scol != -1)
        table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      else
        table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return;
    }
    else if(table.getCellRenderer(srow,scol) instanceof Link)
    {
    	// For a Link renderer, the renderer's own text decides, not the cell value; blank or
    	// whitespace-only text keeps the default cursor.
    	Link pl = (Link)(table.getCellRenderer(srow,scol));
    	if(pl.getText().trim().equals(""))
      	table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	else
    		table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    else
	    table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
}

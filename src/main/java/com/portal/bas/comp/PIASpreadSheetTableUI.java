/*
 * Replaces the table's focus handling with one that repaints only the selected cell when the table
 * gains or loses focus, so that cell's focus look is redrawn. installUI copies the table into
 * iTable, which the handler reads.
 */
package com.portal.bas.comp;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableUI;

class PIASpreadSheetTableUI extends BasicTableUI
{
	protected JTable iTable;

	public void installUI(JComponent c)
		{
		super.installUI(c);
		// installUI must run before any focus event reaches FocusHandler, because the handler
		// reads the table only through this field.
		iTable = table;
		}

	protected FocusListener createFocusListener()
		{
		return new FocusHandler();
		}

	public class FocusHandler implements FocusListener
		{
		// Repaints the cell at the current selection so its focus state is redrawn
		private void repaintAnchorCell()
			{
			int anchorRow = iTable.getSelectedRow();
			int anchorColumn = iTable.getSelectedColumn();
			Rectangle dirtyRect = iTable.getCellRect(anchorRow, anchorColumn, false);
			iTable.repaint(dirtyRect);
			}

		public void focusGained(FocusEvent e)
			{
			// A table with no rows has no cell to redraw, so gaining focus does nothing.
			if(iTable.getRowCount() <= 0)
				return;
			repaintAnchorCell();
			}

		public void focusLost(FocusEvent e)
			{
			repaintAnchorCell();
			}
		}
}

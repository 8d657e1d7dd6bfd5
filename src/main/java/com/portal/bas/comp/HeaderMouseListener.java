/*
 * Sorts a PIASpreadSheet when its header is clicked once. The clicked column becomes the only one
 * whose header renderer shows a sort marker, and the table is then sorted by that column in the
 * direction opposite to what its renderer reports. Header renderers must be InternalHeaderRenderer
 * or null, and the table model must be a PSorterModel, or the casts fail.
 */
package com.portal.bas.comp;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class HeaderMouseListener extends MouseAdapter
{
  // Constructors
  HeaderMouseListener(PIASpreadSheet table)
  {
    mTable = table;
  }

  ///////////////////////////////////////////////////////////////////////////////////
  // Method Name: mouseClicked
  // ///////////////////////////////////////////////////////////////////////////////
  @Override
  public void mouseClicked(MouseEvent e)
  {
    TableColumnModel columnModel = mTable.getColumnModel(); 
    int viewColumn = columnModel.getColumnIndexAtX(e.getX());
    int column = mTable.convertColumnIndexToModel(viewColumn);
    boolean b = false;

    // A click beyond every column gives view index -1, which convertColumnIndexToModel passes
    // through as -1, so such clicks are ignored, as are double clicks.
    if (e.getClickCount() == 1 && column != -1)
    {
      PSorterModel sorterModel = (PSorterModel) mTable.getModel();

      setSortColumnHeader(columnModel, viewColumn);

      b = false;

      InternalHeaderRenderer renderer = (InternalHeaderRenderer) columnModel.getColumn(viewColumn).getHeaderRenderer();

      if (renderer != null)
      { 
        // The flag passed to sortByColumn is the opposite of the renderer's isAscending, so a
        // renderer reporting ascending yields false and any other yields true; with no renderer
        // the flag stays false.
        if (renderer.isAscending())
        {
          b = false;
        }
        else
        {
          b = true;
        }
      }
      mTable.sortByColumn(viewColumn, b);
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////
  // Method Name: setSortColumnHeader
  // ///////////////////////////////////////////////////////////////////////////////
  public void setSortColumnHeader(TableColumnModel model, int col)
  {
    TableColumn column = null;
    InternalHeaderRenderer renderer = null;

    // Every column is visited so that a column sorted earlier loses its marker; columns without a
    // renderer are skipped.
    for (int i = 0; i < model.getColumnCount(); i++)
    {
      column = model.getColumn(i);                               
      renderer = (InternalHeaderRenderer) column.getHeaderRenderer();

      if (renderer != null)
      {
        if (i == col)  // set sort icon for selected column
        {
          renderer.setSortingColumn(true);
        }
        else           // make sure it isnt set for others
        {
          renderer.setSortingColumn(false);
        }
      }
    }
  }

  // Member Variables
  private PIASpreadSheet mTable;
}

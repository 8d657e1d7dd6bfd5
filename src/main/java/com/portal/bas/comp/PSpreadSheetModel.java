package com.portal.bas.comp;

import java.util.Vector;

import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table model interface with additional methods for editing
 * columns and rows of the spreadsheet data.
 */
interface PSpreadSheetModel extends TableModel
{
  void removeColumn(int vc, TableColumnModel ctm);
  void replaceColumn(int col, Vector v);
  void setColumnClass(int col, Class cls);

  /**
   * Vector and array forms of setData, addRow and insertRow sit side by side, and implementations
   * must accept both.
   */
  void setData(Vector data);
  void addRow(Vector elem);
  void insertRow(int row, Vector elem);

  void setData(Object[][] d);
  void addRow(Object[] elem);
  void insertRow(int row, Object[] elem);
  void removeRow(int row);
  void setColumnIdentifiers(String[] str);
}

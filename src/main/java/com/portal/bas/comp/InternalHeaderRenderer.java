/*
 * Renders a PIASpreadSheet column header as a left-aligned bold label. When its column is marked
 * as the sorting column, it shows the table's ascending or descending icon to the right of the
 * text. HeaderMouseListener sets the sorting flag and reads isAscending. setSelected stores the
 * direction and forces the header to lay out and repaint; both values are kept per renderer
 * instance.
 */
package com.portal.bas.comp;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

class InternalHeaderRenderer extends DefaultTableCellRenderer
{
  public InternalHeaderRenderer(PIASpreadSheet table)
  {
    super();
    this.table = table;
    setVerticalTextPosition(JLabel.CENTER);
    setHorizontalAlignment(JLabel.LEFT);
    setHorizontalTextPosition(JLabel.LEFT);
    setBorder(new CompoundBorder(UIManager.getBorder("TableHeader.cellBorder"), new EmptyBorder(0, 2, 0, 0)));
    JTableHeader header = table.getTableHeader();

    // Without a header at construction, no bold font or metrics are set, so fm stays null and
    // setSortIcon never adjusts the icon gap.
    if (header != null)
    {
      font = header.getFont();
      selFont = new Font(font.getName(), Font.BOLD, font.getSize());
      fm = this.getFontMetrics(selFont);
      setFont(selFont);
    }
  }

  public void setSortingColumn(boolean state)
  {
    sortingColumn = state;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, 
                                                 boolean isSelected, boolean hasFocus,
                                                 int row, int column)
  {
    setText((value == null) ? "" : value.toString());
    setSortIcon(value, column);

    return this;
  }

  public void setSortIcon(Object value, int column)
  {
    int iconWidth = 0;

    if (sortingColumn)
    {
      if (isAscending)
      {
        setIcon(table.getAscendingSortIcon());
        iconWidth = table.getAscendingSortIconWidth();
      }
      else
      {
        setIcon(table.getDescendingSortIcon());
        iconWidth = table.getDescendingSortIconWidth();
      }
    }
    else
    {
      setIcon(null);
    }

    // The gap is the column's spare width beyond the text, the icon and 10 pixels of padding,
    // which pushes the icon toward the right edge because the text sits left of it. With width
    // 100, text 40 and icon 16, the gap is 34; a shortfall such as -15 is used as 15.
    if (fm != null)
    {
      int strWidth = fm.stringWidth((value == null) ? "" : value.toString());
      int width = table.getColumnModel().getColumn(column).getWidth();
      int gap = width - (strWidth + iconWidth + 10);

      if (gap < 0)
        setIconTextGap(-gap);
      else
        setIconTextGap(gap);
    }
  }

  public void setSelected(boolean b)
  {
    isAscending = b;
    // Invalidating this component, its parent and the header lets the new icon choice lay out and
    // draw at once.
    invalidate();
    if (getParent() != null)
    {
      getParent().invalidate();
      getParent().doLayout();
      getParent().validate();
    }

    table.getTableHeader().validate();
    table.getTableHeader().repaint();
    table.repaint();
  }

  public boolean isAscending()
  {
    return isAscending;
  }

  private Font selFont = null;
  private Font font = null;
  private PIASpreadSheet table;
  private boolean sortingColumn;
  private boolean isAscending;
  private FontMetrics fm;
}

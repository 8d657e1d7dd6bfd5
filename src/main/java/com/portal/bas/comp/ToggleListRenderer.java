package com.portal.bas.comp;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

  //
  // This is a cell renderer for a list of ListData items. The cell renderer
  // contains a JRadioButton and a JLabel that displays the text. The radio
  // button state shows the item's selection; at most one item is selected.
  //
class ToggleListRenderer extends JPanel implements ListCellRenderer
  {
    private ResourceBundle bundle = 
       PIACustomizablePanel.getBundle("com.portal.bas.comp.IAViewResources");
    AbstractButton cb;
    JLabel label = new JLabel();

    /**
     * jlist may be null, and then the renderer only draws. Otherwise the list's model must be a
     * DefaultListModel of ListData, and its renderer must be this class, for the casts below.
     */
    public ToggleListRenderer(JList jlist) 
      {
        // use a radiobutton
        cb = new JRadioButton();
        // A missing key makes getString throw MissingResourceException.
        setToolTipText(bundle.getString
          ("choicefmteditor.default.ttip"));

        setLayout(new GridBagLayout());

        // lay out cb and label

        add(cb, new GridBagConstraints(0, 0, 1, 1, 0, 0.0, GridBagConstraints.CENTER, 
                                       GridBagConstraints.BOTH, new Insets(0,0, 0, 0), 0, 0));
        // The label takes all extra width, with a 5-pixel gap after the button and 4 pixels below.
        add(label, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
                                          GridBagConstraints.HORIZONTAL, new Insets(0, 5, 4, 0), 0, 0));

        setBackground(UIManager.getColor("List.textBackground"));
        setForeground(UIManager.getColor("List.textForeground"));
        
        final JList list = jlist;
        if(list != null)
          {
            list.addMouseListener(new MouseAdapter()
              {
                public void mouseClicked(MouseEvent e)
                  {
                    // determine if it is the cb that has been selected
                    int index = list.locationToIndex(e.getPoint()); 
                    // -1 means an empty list. Clicks below the last cell map to the last index.
                    if(index < 0) return;
                    ListData item = null;
                    item = (ListData)list.getModel().getElementAt(index);
                    if(item == null) return;
                    
                    // get the current selected element out of the list
                    DefaultListModel dlm = 
                      (DefaultListModel)list.getModel();
                    // Finds the first selected item. idx2 is its position, used to repaint its
                    // cell. If nothing is selected, data stays null.
                    Enumeration enum_ = dlm.elements();
                    ListData data = null;
                    int idx2 = -1;
                    while(enum_.hasMoreElements())
                      {
                        ListData tmp = (ListData)enum_.nextElement();
                        idx2 ++;
                        if(tmp.isSelected())
                          {
                            data = tmp;
                            break;
                          }
                      }

                    // get the cell renderer
                    ToggleListRenderer cbr = 
                      (ToggleListRenderer)list.getCellRenderer();
                    // Only clicks on the radio button toggle. A click on the text just repaints
                    // the cell. Selecting one item clears the previous one, so at most one stays
                    // selected. Toggling the selected item off leaves none selected.
                    if(cbr.checkboxHit(new Point(e.getX(), e.getY())))
                      {
                        item.setSelected(!item.isSelected());

                        // unselect the previous selected item 
                        // if this is the case
                        if(item.isSelected() && data != null)
                          {
                            data.setSelected(false); // unselect it
                            Rectangle rect = list.getCellBounds(idx2, idx2);
                            list.repaint(rect);
                          }
                      }

                    Rectangle rect = list.getCellBounds(index, index);
                    list.repaint(rect);
                  }
              });
          }
      }

    // Because we are using complex renderer, there is no way for the renderer
    // to let the list know which element has been selected. This is done purely
    // based on mouse clicks on the checkbox.

    public boolean checkboxHit(Point p) 
      {
        // These are the button's bounds from the last render. The click's x is compared against
        // them in list coordinates, which holds because the button sits at the cell's left edge.
        Rectangle rect = cb.getBounds();
        Point p2 = p;
        // p is changed in place, so callers must pass a Point they do not reuse. Setting y to 0
        // makes only x count, for any row.
        p2.y = 0;
        // The right 6 pixels are excluded. A button at x=0 with width 20 accepts x from 0 to 13.
        rect.width -= 6;
        return rect.contains(p2);
      }

    //
    // overides the ListCellRenderer to provide a component to return as the
    // renderer
    //

        public Component getListCellRendererComponent(
            JList list, Object value, // ListData of (checkbox, string)
            int index, boolean isSelected, boolean hasFocus) 
          {
            // value must be a ListData. Its toString gives the text.
            label.setText(value.toString());
            cb.setSelected(((ListData)value).isSelected());

            if (isSelected) 
              {
                cb.setBackground(list.getSelectionBackground());
                label.setForeground(list.getSelectionForeground());
                label.setBackground(list.getSelectionBackground());
                setBackground(list.getSelectionBackground());
              }
            else 
              {
                cb.setBackground(list.getBackground());
                label.setForeground(list.getForeground());
                label.setBackground(list.getBackground());
                setBackground(list.getBackground());
              }

            return this;
          }
      }

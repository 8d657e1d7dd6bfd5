/*
 * Builds a Swing toolbar whose action buttons come from createActionComponent and are then
 * restyled by add according to orientation. Vertical toolbars switch to a ColumnFlowLayout and
 * give buttons wider side margins. Horizontal ones put the label to the right of the icon and tag
 * the button with a shared client-property marker. Label text comes from the "toolbar_label" value
 * for PBASAction instances and from the action name otherwise.
 */
package com.portal.bas.comp;

import com.portal.bas.PBASAction;
import com.portal.pfc.ui.ColumnFlowLayout;
import com.portal.pfc.ui.PToolBarButton;

import java.awt.Insets;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class PToolBar extends JToolBar
{
  public PToolBar()
  {
    this(JToolBar.HORIZONTAL);
  }

  public PToolBar(int orientation)
  {
    super(orientation);
  }

  public void setOrientation(int o)
  {
    super.setOrientation(o);
    // A horizontal toolbar keeps its current layout; any other orientation gets column flow.
    if(o == JToolBar.HORIZONTAL)
      return;
    setLayout(new ColumnFlowLayout());
    revalidate();
    repaint();
  }

  public JButton add(Action a)
  {
    // This cast holds only while createActionComponent returns a PToolBarButton; an override
    // returning another JButton type would fail here.
    PToolBarButton b = (PToolBarButton)createActionComponent(a);
    this.add(b);
    if(getOrientation() != JToolBar.HORIZONTAL)
    {
      b.setMargin(VERT_INSETS);
      return b;
    }

    // On the horizontal path, the text is moved to the right of the icon and set again, since
    // createActionComponent placed it below the icon.
    b.putClientProperty("tb", OBJ);
    b.setHorizontalTextPosition(AbstractButton.RIGHT);
    b.setVerticalTextPosition(AbstractButton.CENTER);
    if(a instanceof PBASAction)
    {
      b.setText((String)a.getValue("toolbar_label"));
    }
    else
    {
      b.setText((String)a.getValue(Action.NAME));
    }
    return b;
  }

  /**
   *	Factory method which creates the PToolBarButton for Actions added to the
   *  PToolBar.
   *
   */
  protected JButton createActionComponent(Action a)
  {
    String text = null;
    if(a instanceof PBASAction)
    {
      text = (String)a.getValue("toolbar_label");
    }
    else
    {
      text = (String)a.getValue(Action.NAME);
    }
    Icon icon = (Icon)a.getValue(Action.SMALL_ICON);
    PToolBarButton b = new PToolBarButton(a)
    {
      protected PropertyChangeListener createActionPropertyChangeListener(Action a)
      {
        PropertyChangeListener pcl = super.createActionPropertyChangeListener(a);
        return pcl;
      }
    };
    if(icon != null) {
      b.putClientProperty("hideActionText", Boolean.TRUE);
    }
    b.setIcon(icon);
    b.setText(text);
    b.setHorizontalTextPosition(JButton.CENTER);
    b.setVerticalTextPosition(JButton.BOTTOM );

    // Enabled state and tooltip are copied once, when the button is created; the tooltip is
    // skipped when the short description is null or empty.
    b.setEnabled(a.isEnabled());
    String s = (String)a.getValue(Action.SHORT_DESCRIPTION);
    if(s != null && s.length() != 0)
    {
      b.setToolTipText(s);
    }
    return b;
  }

  private static final Object OBJ = new Object();
  private static final Insets VERT_INSETS = new Insets(1, 8, 1, 8);

  private static final String TB = "tb";
}

/*
 * Keeps the shared Swing tooltip manager in step with this toggle's state, which starts switched
 * on.
 */
package com.portal.bas.comp;

import com.portal.bas.PBASToggleAction;
import com.portal.bas.PClientComponent;

import java.awt.event.ActionEvent;

import javax.swing.ToolTipManager;

public class PToggleToolTipAction extends PBASToggleAction
{
  public PToggleToolTipAction(PClientComponent comp)
  {
    super(comp, "tooltip");
    setState(true);
  }
  public void actionPerformed(ActionEvent e) 
  {    
    // a toggle - always call super.actionPerformed
    super.actionPerformed(e);
    // Reads the state after the superclass handler has run, so tooltips follow whatever state it
    // left.
    ToolTipManager.sharedInstance().setEnabled(getState());
  }
}

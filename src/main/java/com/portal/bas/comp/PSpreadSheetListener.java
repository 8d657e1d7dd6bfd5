package com.portal.bas.comp;

import java.util.EventListener;

/**
 * Listener for spreadsheet events.
 *
 */
public interface PSpreadSheetListener extends EventListener
{
  /**
   * This method is invoked when the table changes it's selection.
   */
  void selectionChanged(PSpreadSheetEvent event);
}

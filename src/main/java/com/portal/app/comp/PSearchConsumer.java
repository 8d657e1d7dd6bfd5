/*
 * Declares a component that registers and removes selection listeners and exposes the spreadsheet
 * it shows.
 */
package com.portal.app.comp;

import com.portal.bas.PIASelectionListener;
import com.portal.bas.comp.PIASpecSpreadSheet;

public interface PSearchConsumer {
    public void addIASelectionListener(PIASelectionListener l);

    public void removeIASelectionListener(PIASelectionListener l);

    public PIASpecSpreadSheet getSpreadSheet();

}

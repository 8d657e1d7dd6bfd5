// Stand-in for the outside UI library's table header look (see README, "stubs"): a basic header
// that knows whether its columns sort.
package com.portal.pfc.ui.plaf;

import javax.swing.plaf.basic.BasicTableHeaderUI;

public class PortalTableHeaderUI extends BasicTableHeaderUI {

    private boolean mSortable;

    public void setSortableColumns(boolean sortable) {
        mSortable = sortable;
    }

    public boolean isSortableColumns() {
        return mSortable;
    }
}

package com.portal.app.comp;

import com.portal.app.util.CustomerValErrorData;

/**
 * Implemented by components that can save; save returns any errors as CustomerValErrorData.
 */
public interface PSaveable {
    /**
     * Call save() on components that provide it.  Save can return
     * error list if any errors.
     */
    public CustomerValErrorData[] save();
}

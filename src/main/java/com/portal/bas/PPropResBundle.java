package com.portal.bas;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * PropertyResourceBundle whose parent can be set and read from outside.
 */
class PPropResBundle extends PropertyResourceBundle {
    public PPropResBundle(InputStream is)
            throws IOException {
        super(is);
    }


    public void setParent(ResourceBundle rb) {
        // Widens the protected setParent so bundles can be chained from outside.
        super.setParent(rb);
    }

    public ResourceBundle getParent() {
        // parent is the protected field inherited from ResourceBundle.
        return parent;
    }
}

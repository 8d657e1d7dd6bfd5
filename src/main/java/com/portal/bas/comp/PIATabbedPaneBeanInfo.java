/*
 * Bean metadata for the tabbed pane: a descriptor with no customizer class, plus 16- and 32-pixel
 * color icons loaded as class resources, and null for any other icon kind.
 */
package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class PIATabbedPaneBeanInfo extends SimpleBeanInfo {
    
    private static final Class beanClass = com.portal.bas.comp.PIATabbedPane.class;

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass, null);
		return bd;
	}
    
	public Image getIcon(int type) {
                if (type == BeanInfo.ICON_COLOR_16x16) {
                    return loadImage("tabbed-pane16h.gif");
                } 
                else if (type == BeanInfo.ICON_COLOR_32x32) {
                    return loadImage("tabbed-pane32h.gif");
                }
                else
                    return null;
    }
    
}

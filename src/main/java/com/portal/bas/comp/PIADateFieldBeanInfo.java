/*
 * Bean info for PIADateField. It names PIACustomizer as the customizer and loads 16- and 32-pixel
 * colour GIF icons. Every other icon kind returns null.
 */
package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for <em>PIADateField</em>.
 *
 * @see PIACustomizer
 */
public class PIADateFieldBeanInfo extends SimpleBeanInfo {

    private static final Class      beanClass = PIADateField.class;

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(beanClass, PIACustomizer.class);
		return bd;
    }

    public Image getIcon(int type) {
        if (type == BeanInfo.ICON_COLOR_16x16) {
	        return loadImage("date-field16h.gif");
		}
		if (type == BeanInfo.ICON_COLOR_32x32) {
	        return loadImage("date-field32h.gif");
		}
		return null;
    }
}

/*
 * Supplies bean metadata for PIAScrollPane: a descriptor with no customizer class and colour icons
 * at 16 and 32 pixels, loaded relative to this class.
 */
package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class PIAScrollPaneBeanInfo extends SimpleBeanInfo {
	private final static Class beanClass= PIAScrollPane.class;

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass,null);
		return bd;
	}

	public Image getIcon(int type) {
		if (type == BeanInfo.ICON_COLOR_16x16) {
			return loadImage("scrollpane16h.gif");
		}
		else if (type == BeanInfo.ICON_COLOR_32x32) {
			return loadImage("scrollpane32h.gif");
 		}
		// Monochrome icon requests get no image.
		return null;
	}
}

/*
 * Bean info for the combo box field, giving a plain descriptor and color icons.
 */
package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanInfo;

public class PIAObjectFieldBeanInfo extends java.beans.SimpleBeanInfo {
	private static final Class beanClass = PIAObjectField.class;
	
	public java.beans.BeanDescriptor getBeanDescriptor() {
		java.beans.BeanDescriptor bd = new java.beans.BeanDescriptor(beanClass, null);
		return bd;
	}
	
	public Image getIcon(int type) {
		// Only the 16 and 32 pixel color icons exist; other kinds return null.
		if (type == BeanInfo.ICON_COLOR_16x16) return
			loadImage("obj-field16h.gif");
		if (type == BeanInfo.ICON_COLOR_32x32) return
			loadImage("obj-field32h.gif");
		return null;
	}
	
}

/*
 * Bean metadata for PIAEnumField. It pairs the field with PIACustomizer and supplies 16x16 and
 * 32x32 colour icons, returning null for other icon types.
 */
package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class PIAEnumFieldBeanInfo extends SimpleBeanInfo {

	private static final Class beanClass = PIAEnumField.class;

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass, PIACustomizer.class);
		return bd;
	}

	public Image getIcon(int type) 	{
		if (type == java.beans.BeanInfo.ICON_COLOR_16x16)		{
			return loadImage("enum-field16h.gif");
		}
		if (type == java.beans.BeanInfo.ICON_COLOR_32x32)		{
			return loadImage("enum-field32h.gif");
		}
		return null;
	}
}

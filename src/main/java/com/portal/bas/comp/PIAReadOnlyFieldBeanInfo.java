/*
 * Supplies JavaBeans design-time metadata for PIAReadOnlyField: a bean descriptor naming
 * PIACustomizer as its customizer, plus 16x16 or 32x32 color icons loaded as resources. Every
 * other icon type gets null.
 */
package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class PIAReadOnlyFieldBeanInfo extends SimpleBeanInfo
{
	// We refer to the class
	private static final Class beanClass = PIAReadOnlyField.class;

	public PIAReadOnlyFieldBeanInfo() {	
	}

	//
	//
	// BeanDescriptor
	//
	//
	public BeanDescriptor getBeanDescriptor()
	{	BeanDescriptor bd = new BeanDescriptor(beanClass, PIACustomizer.class);
		return bd;
	}

	//
	//
	// Icons
	//
	//
	public Image getIcon(int type) {
		if (type == BeanInfo.ICON_COLOR_16x16) 
			return loadImage("read-only-field16h.gif");
		else if (type == BeanInfo.ICON_COLOR_32x32)
			return loadImage("read-only-field32h.gif");
		else
			return null;
	}
}

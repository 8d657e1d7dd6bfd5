/*
 * Describes PIACurrencyField to bean tools: a descriptor pairing it with PIACustomizer as its
 * customizer, and 16 and 32 pixel color icons loaded from image resources.
 */
package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class PIACurrencyFieldBeanInfo extends SimpleBeanInfo
{
	// the bean class
    private static final Class beanClass = PIACurrencyField.class;

	// define a method for returning the bean descriptor
	public BeanDescriptor getBeanDescriptor(){
		BeanDescriptor bd = new BeanDescriptor(beanClass, PIACustomizer.class);
		return bd;
		}



    public java.awt.Image getIcon(int type)
	{
	if (type == BeanInfo.ICON_COLOR_16x16)
		return loadImage("currency-field16h.gif");
	if (type == BeanInfo.ICON_COLOR_32x32)
		return loadImage("currency-field32h.gif");
	// Monochrome and any other requested icon kind get no icon.
	return null;
	}
}

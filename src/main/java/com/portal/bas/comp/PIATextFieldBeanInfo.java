/*
 * Supplies builder-tool metadata for PIATextField: a bean descriptor naming PIACustomizer as its
 * customizer, and color icons found beside this class.
 */
package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class PIATextFieldBeanInfo extends SimpleBeanInfo
{
	private static final Class beanClass = PIATextField.class;

	public BeanDescriptor getBeanDescriptor()
	{
		BeanDescriptor bd = new BeanDescriptor(beanClass, PIACustomizer.class);
		return bd;
	}

	public Image getIcon(int opt)
	{
		if( opt == BeanInfo.ICON_COLOR_16x16 )
		{
			return loadImage("text-field16h.gif");
		}
		else if( opt == BeanInfo.ICON_COLOR_32x32 )
		{
			return loadImage("text-field32h.gif");
		}
		// Monochrome icon requests get null, meaning no icon of that kind.
		return null;
	}

} // end of class PIATextFieldBeanInfo

/*
 * Describes PIACustomizablePanel to bean tools with a descriptor that names no customizer class,
 * plus 16 and 32 pixel color icons.
 */
package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class PIACustomizablePanelBeanInfo extends SimpleBeanInfo
{
	// the bean class
    private static final Class beanClass = PIACustomizablePanel.class;

	// define a method for returning the bean descriptor
	public BeanDescriptor getBeanDescriptor(){
		BeanDescriptor bd = new BeanDescriptor(beanClass, null);
		return bd;
		}



    public java.awt.Image getIcon(int type)
	{
	if (type == BeanInfo.ICON_COLOR_16x16)
		return loadImage("cust-panel16h.gif");
	if (type == BeanInfo.ICON_COLOR_32x32)
		return loadImage("cust-panel32h.gif");
	// Monochrome and other icon kinds return null, so no icon is offered.
	return null;
	}
}

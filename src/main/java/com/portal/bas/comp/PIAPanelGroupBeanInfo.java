/*
 * Supplies JavaBeans design-time metadata for PIAPanelGroup: a bean descriptor with no customizer
 * class, plus 16x16 or 32x32 color icons loaded as resources. Every other icon type gets null.
 */
package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class PIAPanelGroupBeanInfo extends SimpleBeanInfo
{
	private static final Class beanClass = PIAPanelGroup.class;

	public PIAPanelGroupBeanInfo() {	
	}

	//
	//
	// BeanDescriptor
	//
	//
	public BeanDescriptor getBeanDescriptor()
	{	BeanDescriptor bd = new BeanDescriptor(beanClass, null);
		//No customizer for this type component
		return bd;
	}

	//
	//
	// Icons
	//
	//
	public Image getIcon(int type) {
		if (type == BeanInfo.ICON_COLOR_16x16) 
			return loadImage("panel-group16h.gif");
		else if (type == BeanInfo.ICON_COLOR_32x32)
			return loadImage("panel-group32h.gif");
		else
			return null;
	}
}

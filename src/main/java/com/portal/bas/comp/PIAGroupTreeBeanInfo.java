package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * This class contains information about the PIAGroupTree component
 */

public class PIAGroupTreeBeanInfo extends SimpleBeanInfo
{
	/**
	 * Describes PIAGroupTree, the visible component, rather than its bean.
	 */
	private static final Class beanClass = PIAGroupTree.class;

	// Describes the bean class without a customizer.
	public BeanDescriptor getBeanDescriptor()
	{
		BeanDescriptor bd = new BeanDescriptor(beanClass, null);
		return bd;
	}

	// Return the icon stored in the jar..
	public Image getIcon(int type)
	{
		if (type == BeanInfo.ICON_COLOR_16x16)
			return loadImage("grouptree16h.gif");
		if (type == BeanInfo.ICON_COLOR_32x32)
			return loadImage("grouptree32h.gif");

		// Other icon types, including monochrome ones, have no image.
		return null;
	}
}

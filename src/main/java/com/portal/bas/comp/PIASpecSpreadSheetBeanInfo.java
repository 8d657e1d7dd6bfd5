package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 *	The BeanInfo for the PIASpecSpreadSheet bean.
 *
 */
public class PIASpecSpreadSheetBeanInfo
	extends SimpleBeanInfo
{
	private static final Class beanClass = PIASpecSpreadSheet.class;

	/**
	 *	Return a BeanDescriptor specific for the custom bean.
	 */	
	public BeanDescriptor getBeanDescriptor()
	{ 
		// A null customizer class means this bean has no customizer.
		BeanDescriptor bd = new BeanDescriptor(beanClass, null);
		return bd;
	}

	/**
	 *	Return an icon for this custom bean.
	 */
	public Image getIcon(int type)
	{
		// Only 16x16 and 32x32 color icons exist. Any other type, including monochrome, gets null.
		if(type == BeanInfo.ICON_COLOR_16x16)
			return loadImage("spread-sheet16h.gif");
		else if(type == BeanInfo.ICON_COLOR_32x32)
			return loadImage("spread-sheet32h.gif");
		else
			return null;
	}
}

/*
 * Supplies JavaBeans design-time metadata for PIAList: a descriptor with no customizer class, plus
 * colour icons at two sizes loaded from image resources.
 */
package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class PIAListBeanInfo	extends SimpleBeanInfo {

	private static final Class beanClass = PIAList.class;
	
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass, null);
		return bd;
	}

	public Image getIcon( int type ) {
		// Only the colour 16x16 and 32x32 kinds have images; monochrome requests return null,
		// meaning no icon is available.
		if (type == BeanInfo.ICON_COLOR_16x16 )
		    return loadImage ("list16h.gif");
		else if (type == BeanInfo.ICON_COLOR_32x32 )
		    return loadImage ("list32h.gif");
		else
		    return null;
    }

} //	PIAListBeanInfo

package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for Constants.
 * 
 */
public class PIAConstantBeanInfo extends SimpleBeanInfo
{
	/** Cache the result here. */
	private static final Class beanClass = PIAConstant.class;

    /**
     * Each call builds a new descriptor that ties the bean to PIACustomizer.
     */
    public BeanDescriptor getBeanDescriptor()
    {
        // Report the bean name and associated customizer class.
        BeanDescriptor bd = new BeanDescriptor(beanClass,
                                               PIACustomizer.class);
        return bd;
    }
/**
 * Only the 16x16 and 32x32 colour icons are provided. Monochrome and other sizes get null, meaning
 * no icon.
 */
public java.awt.Image getIcon(int type)
{
    if (type == BeanInfo.ICON_COLOR_16x16)  {
        return loadImage("constant16h.gif");
    }
    if (type == BeanInfo.ICON_COLOR_32x32) {
        return loadImage("constant32h.gif");
    }

    return null;
}
}

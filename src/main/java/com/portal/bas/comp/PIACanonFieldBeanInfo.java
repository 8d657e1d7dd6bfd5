package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for canon field.
 * 
 */
public class PIACanonFieldBeanInfo extends SimpleBeanInfo
{
	/** Cache the result here. */
	private static final Class beanClass = PIACanonField.class;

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
        return loadImage("canon-field16h.gif");
    }
    if (type == BeanInfo.ICON_COLOR_32x32) {
        return loadImage("canon-field32h.gif");
    }

    return null;
}
}

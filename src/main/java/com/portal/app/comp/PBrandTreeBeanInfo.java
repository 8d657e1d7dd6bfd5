/*
 * Supplies JavaBeans introspection data for the brand tree component: a bean descriptor for
 * PBrandTree with no customizer class, and 16x16 or 32x32 color icons loaded by resource name
 * relative to this class.
 */
package com.portal.app.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * Inspector's bean info for the brand tree component.
 */
public class PBrandTreeBeanInfo extends SimpleBeanInfo
{
    private static final Class beanClass = PBrandTree.class;

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor bd = new BeanDescriptor(beanClass, null);
        return bd;
    }

    public Image getIcon(int type)
    {
        if (type == BeanInfo.ICON_COLOR_16x16)
        {
            return loadImage("brand-tree16h.gif");
        }
        else if (type == BeanInfo.ICON_COLOR_32x32)
        {
            return loadImage("brand-tree32h.gif");
        }
        else
        {
            // Any other icon type, including the monochrome sizes, gets no icon.
            return null;
        }
    }
}

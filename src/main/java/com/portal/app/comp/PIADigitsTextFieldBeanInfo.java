package com.portal.app.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * Inspector's bean info for the digits text field Inspector component.
 * */
public class PIADigitsTextFieldBeanInfo extends SimpleBeanInfo
{
    private static final Class beanClass = PIADigitsTextField.class;

    /**
     * Gets information for the PIADigitsTextField, which is just super
     * information.
     *
     * @return a new bean descriptor for the component
     */
    public BeanDescriptor getBeanDescriptor()
    {
        // Plain descriptor with no customizer class; everything else comes from the superclass
        // introspection.
        BeanDescriptor bd = new BeanDescriptor(beanClass, null);
        return bd;
    }

    /**
     * Gets the icon for the component based on the specified icon type.
     * @param type The bean icon type
     * @return Icon the icon image
     * @see #ICON_COLOR_16x16
     */
    public Image getIcon(int type)
    {
        // Icons load relative to this class. Only the 16x16 and 32x32 color types have images, and
        // any other type returns null.
        if (type == BeanInfo.ICON_COLOR_16x16)
        {
            return loadImage("digits-field16h.gif");
        }
        else if (type == BeanInfo.ICON_COLOR_32x32)
        {
            return loadImage("digits-field32h.gif");
        }
        else
        {
            return null;
        }
    }
}

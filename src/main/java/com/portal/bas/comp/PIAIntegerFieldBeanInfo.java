/*
 * Bean metadata for PIAIntegerField for builder tools: pairs the bean class with PIACustomizer as
 * its customizer and supplies 16x16 and 32x32 color icons loaded as image resources; any other
 * icon type gets null.
 */
package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class PIAIntegerFieldBeanInfo extends SimpleBeanInfo {
    private static final Class beanClass = com.portal.bas.comp.PIAIntegerField.class;

    public BeanDescriptor getBeanDescriptor()  {
        BeanDescriptor bd = new BeanDescriptor( beanClass , PIACustomizer.class);
        return(bd);
    }
    
    public Image getIcon(int type) {
        if (type == java.beans.BeanInfo.ICON_COLOR_16x16)
            return(loadImage("integer-field16h.gif"));
        if (type == java.beans.BeanInfo.ICON_COLOR_32x32)
            return(loadImage("integer-field32h.gif"));
        return null;
    }
    
}

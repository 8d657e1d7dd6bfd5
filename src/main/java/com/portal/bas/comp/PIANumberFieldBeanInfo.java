/*
 * Gives design-time tools the bean metadata for PIANumberField: a descriptor that pairs it with
 * PIACustomizer, plus colour icons loaded from image resources.
 */
package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
@see BeanInfo
@see java.beans.SimpleBeanInfo
*/

public class PIANumberFieldBeanInfo    extends SimpleBeanInfo {

     private static final Class beanClass = PIANumberField.class;

     public BeanDescriptor getBeanDescriptor() {
        // The customizer class given here is the one a builder tool opens to edit the bean.
        BeanDescriptor bd = new BeanDescriptor(beanClass, PIACustomizer.class);
        return bd;
     }

     public Image getIcon( int type ) {
             // Monochrome icon kinds fall through to null, meaning no icon.
             if (type == BeanInfo.ICON_COLOR_16x16 )
                    return loadImage ("number-field16h.gif");
               else if (type == BeanInfo.ICON_COLOR_32x32 )
                    return loadImage ("number-field32h.gif");
               else
              return null;
     } //   getIcon()

} //   PIANumberFieldBeanInfo

package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * Bean information describing the PIABooleanEnumField.
 * 
 */
public class PIABooleanEnumFieldBeanInfo extends SimpleBeanInfo {

   /**
    * Descriptor information for the PIABooleanEnumField.
    * 
    * @see PIACustomizer
    */
   public BeanDescriptor getBeanDescriptor() {
      // Names PIACustomizer as the customizer that builder tools open for this bean.
      BeanDescriptor bd = new BeanDescriptor(beanClass, PIACustomizer.class);
      return bd;
   }

   /**
    * The specific icon to be used for the bean.
    * 
    * @param type
    *           the specific form of the icon required (color versus
    *           black/white)
    */
   public Image getIcon(int type) {
      if (type == BeanInfo.ICON_COLOR_16x16) {
         return loadImage("boolenum16h.gif");
      }
      else if (type == BeanInfo.ICON_COLOR_32x32) {
         return loadImage("boolenum32h.gif");
      }
      // Icon types other than 16x16 and 32x32 color get null, meaning no icon.
      return null;
   }

   private static final Class beanClass = PIABooleanEnumField.class;

}

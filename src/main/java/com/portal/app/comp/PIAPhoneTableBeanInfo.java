/*
 * Supplies design-time bean information for PIAPhoneTable: a plain bean descriptor plus icons for
 * the 16 and 32 pixel colour sizes.
 */
package com.portal.app.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class PIAPhoneTableBeanInfo extends SimpleBeanInfo
{
  private static final Class beanClass = PIAPhoneTable.class;

  public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor bd = new BeanDescriptor(beanClass, null);
    
    return bd;
  }

  public Image getIcon(int type)
  {
    if (type == BeanInfo.ICON_COLOR_16x16)
       return loadImage("phone-table16h.gif");
     
    if (type == BeanInfo.ICON_COLOR_32x32)
       return loadImage("phone-table32h.gif");
       
    // Any other icon type, such as the monochrome sizes, gets null.
    return null;
  }    
}

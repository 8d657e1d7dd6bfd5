/*
 * Supplies JavaBeans design-time metadata for PIASpinnerField: a descriptor with no customizer,
 * and colour icons loaded relative to this class for the 16 and 32 pixel sizes, with null for
 * other kinds.
 */
package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class PIASpinnerFieldBeanInfo extends SimpleBeanInfo {
    
  private static final Class beanClass = PIASpinnerField.class;

  public PIASpinnerFieldBeanInfo() {}
  
  public BeanDescriptor getBeanDescriptor(){
    BeanDescriptor bd = new BeanDescriptor(beanClass, null);
    return bd;
  }
  
	public Image getIcon(int iconKind) {
		if (iconKind ==  BeanInfo.ICON_COLOR_16x16) {
			return loadImage("spinner16h.gif");
		} else if (iconKind == BeanInfo.ICON_COLOR_32x32) {
			return loadImage("spinner32h.gif");
		}
		return null;
	}
}

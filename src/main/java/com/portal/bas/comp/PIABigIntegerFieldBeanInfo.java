/*
 * Describes PIABigIntegerField to bean tools, naming PIACustomizer as its customizer and giving
 * 16x16 and 32x32 color icons loaded from images beside this class; other icon kinds get null.
 */
package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class PIABigIntegerFieldBeanInfo extends SimpleBeanInfo{
	
	public  BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd  = new BeanDescriptor( beanClass , PIACustomizer.class );
		return bd;
	}
	
	public Image getIcon(int type) {
			if ( type == BeanInfo.ICON_COLOR_16x16 ) {
				return loadImage("integer-field16h.gif");
			} else if ( type == BeanInfo.ICON_COLOR_32x32 ) {
				return loadImage("integer-field32h.gif");
			} else {
				return null;
			}
			
		}

	private static final Class beanClass = PIABigIntegerField.class;
	
}

package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * The BeanInfo for the user interface component associated with the string
 * enum field controller.
 */

public class PIAStringEnumBeanInfo extends SimpleBeanInfo
{

	//-------------------------------------------------------------------------
	//    Member Variables
	//-------------------------------------------------------------------------

	/** The <code>Class</code> of the associated bean. */
	private static final Class beanClass = PIAStringEnum.class;


	//-------------------------------------------------------------------------
	//    BeanInfo Abstract Method Implementations
	//-------------------------------------------------------------------------

	/**
	 * Returns a descriptor of all <code>PIAStringEnum</code> class information
	 * that is generic to all bean objects.
	 * @return the bean descriptor object of <code>PIAStringEnum</code>.
	 */
	public BeanDescriptor getBeanDescriptor()
	{
		// Associate the BeanDescriptor with a custom JavaBean Customizer class
		BeanDescriptor bd = new BeanDescriptor(beanClass,PIACustomizer.class);
		// PIACustomizer is the customizer class offered to builder tools for this bean.
		return bd;
	}


	/**
	 * Returns an image object that can be used to represent the bean in
	 * toolboxes, toolbars, and other such graphical displays.
	 * @param  iconKind the icon type requested.
	 * @return an image version of the bean.
	 */
	public Image getIcon(int iconKind)
	{
		// Only the 16x16 and 32x32 colour icons exist. loadImage resolves these names as resources
		// next to this class.
		if (iconKind == BeanInfo.ICON_COLOR_16x16) {
			return loadImage("string-enum16h.gif");
		}

		if (iconKind == BeanInfo.ICON_COLOR_32x32) {
			return loadImage("string-enum32h.gif");
		}

		// Monochrome and any other kinds get null, meaning no icon of that kind.
		return null;
	}
}

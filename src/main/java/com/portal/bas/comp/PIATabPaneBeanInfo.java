package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * The BeanInfo for <code>PIATabPane</code>.
 */

public class PIATabPaneBeanInfo extends SimpleBeanInfo
{
	/** The <code>Class</code> of the associated bean. */
	private static final Class beanClass = PIATabPane.class;


	/**
	 * Returns a descriptor of all <code>PIATabPane</code> class information
	 * that is generic to all bean objects.
	 * @return the bean descriptor object of <code>PIATabPane</code>.
	 */
	public BeanDescriptor getBeanDescriptor()
	{
		// A null customizer means builder tools use their default property editing.
		BeanDescriptor bd = new BeanDescriptor(beanClass, null);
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
		// Only the 16x16 and 32x32 colour icons exist, loaded as resources next to this class;
		// other kinds get null.
		if (iconKind == BeanInfo.ICON_COLOR_16x16) {
			return loadImage("tab-pane16h.gif");
		}

		if (iconKind == BeanInfo.ICON_COLOR_32x32) {
			return loadImage("tab-pane32h.gif");
		}
		return null;
	}
}

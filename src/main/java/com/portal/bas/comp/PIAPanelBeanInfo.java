/*
 * Supplies builder tools with a bean descriptor for PIAPanel, with no customizer, plus 16 and 32
 * pixel color icons.
 */
package com.portal.bas.comp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class PIAPanelBeanInfo extends SimpleBeanInfo
{
    private static final Class beanClass=PIAPanel.class;

    public PIAPanelBeanInfo() {
    }

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor bd = new BeanDescriptor( beanClass, null);
        return bd;
    }
    public Image getIcon(int type){
        if (type == BeanInfo.ICON_COLOR_16x16) {
            // loadImage looks the GIF up relative to this class; mono icon types get null.
            return loadImage("panel16h.gif");
        } else if (type == BeanInfo.ICON_COLOR_32x32){
            return loadImage("panel32h.gif");
        } else {
            // no mono icons as of now
            return null;
        }
    }

}

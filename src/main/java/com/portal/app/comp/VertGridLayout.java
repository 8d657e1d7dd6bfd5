package com.portal.app.comp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * A grid of one column whose rows have their preferred heights and the full width, from the top
 * down; the container's extra height stays empty below the last row.
 */
public class VertGridLayout extends GridLayout
{
    public VertGridLayout(int rows, int cols)
    {
        super(rows, cols);
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        Insets in = parent.getInsets();
        int w = 0;
        int h = 0;
        Component[] comps = parent.getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            Dimension d = comps[i].getPreferredSize();
            w = Math.max(w, d.width);
            h += d.height + (i > 0 ? getVgap() : 0);
        }
        return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent)
    {
        Insets in = parent.getInsets();
        int w = parent.getWidth() - in.left - in.right;
        int y = in.top;
        Component[] comps = parent.getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            int h = comps[i].getPreferredSize().height;
            comps[i].setBounds(in.left, y, w, h);
            y += h + getVgap();
        }
    }
}

package com.portal.bas.comp;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * A card layout that sizes its container to the card shown, not to the largest card.
 */
public class ResizedCardLayout extends CardLayout
{
    public Dimension preferredLayoutSize(Container parent)
    {
        Component card = visibleCard(parent);
        return card == null ? super.preferredLayoutSize(parent) : withInsets(parent, card.getPreferredSize());
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        Component card = visibleCard(parent);
        return card == null ? super.minimumLayoutSize(parent) : withInsets(parent, card.getMinimumSize());
    }

    private Dimension withInsets(Container parent, Dimension d)
    {
        Insets in = parent.getInsets();
        return new Dimension(d.width + in.left + in.right + 2 * getHgap(),
                             d.height + in.top + in.bottom + 2 * getVgap());
    }

    private static Component visibleCard(Container parent)
    {
        for (Component c : parent.getComponents())
        {
            if (c.isVisible())
                return c;
        }
        return null;
    }
}

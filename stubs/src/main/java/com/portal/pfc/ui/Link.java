// Stand-in for the outside UI library's link (see README, "stubs"): a label that shows its text
// underlined in the link colour.
package com.portal.pfc.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;

public class Link extends JLabel {

    private Color mLinkColor = Color.blue;

    public Link() {
        setOpaque(true);
    }

    public Color getLinkColor() {
        return mLinkColor;
    }

    public void setLinkColor(Color color) {
        mLinkColor = color;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Color fg = getForeground();
        setForeground(mLinkColor);
        super.paintComponent(g);
        setForeground(fg);
        String text = getText();
        if (text != null && !text.isEmpty()) {
            Insets in = getInsets();
            int w = g.getFontMetrics().stringWidth(text);
            int x = in.left;
            if (getHorizontalAlignment() == CENTER) {
                x = (getWidth() - w) / 2;
            } else if (getHorizontalAlignment() == RIGHT || getHorizontalAlignment() == TRAILING) {
                x = getWidth() - in.right - w;
            }
            int y = (getHeight() + g.getFontMetrics().getAscent()) / 2 + 1;
            g.setColor(mLinkColor);
            g.drawLine(x, y, x + w, y);
        }
    }
}

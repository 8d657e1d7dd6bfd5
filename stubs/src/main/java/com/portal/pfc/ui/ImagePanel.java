// Stand-in for the outside UI library's image panel (see README, "stubs"): a panel that paints an
// icon behind its children, centred (mode 0), tiled (1) or scaled to the panel (2).
package com.portal.pfc.ui;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ImagePanel extends JPanel {

    protected ImageIcon mImageIcon;
    private int mMode;

    public ImagePanel(ImageIcon icon, int mode) {
        mImageIcon = icon;
        mMode = mode;
    }

    public void setBackgroundImageIcon(ImageIcon icon) {
        mImageIcon = icon;
        repaint();
    }

    public int getBackgroundImageMode() {
        return mMode;
    }

    public void setBackgroundImageMode(int mode) {
        mMode = mode;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (mImageIcon == null || mImageIcon.getIconWidth() <= 0 || mImageIcon.getIconHeight() <= 0) {
            return;
        }
        int w = mImageIcon.getIconWidth();
        int h = mImageIcon.getIconHeight();
        if (mMode == 1) {
            for (int y = 0; y < getHeight(); y += h) {
                for (int x = 0; x < getWidth(); x += w) {
                    g.drawImage(mImageIcon.getImage(), x, y, this);
                }
            }
        } else if (mMode == 2) {
            g.drawImage(mImageIcon.getImage(), 0, 0, getWidth(), getHeight(), this);
        } else {
            g.drawImage(mImageIcon.getImage(), (getWidth() - w) / 2, (getHeight() - h) / 2, this);
        }
    }
}

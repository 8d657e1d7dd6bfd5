package com.portal.app.comp;

import com.portal.bas.PFieldComponentRenderer;
import com.portal.pfc.ui.Link;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * An implementation of PFieldComponentRenderer which uses the
 * Link control to render data fields.
 */
public class PLinkRenderer extends PFieldComponentRenderer {
    /**
     * One Link is reused for every cell, so each call has to reset every per-cell property it
     * changes.
     */
    private Link rendComp;
    private Color defaultLinkColor, defaultForeColor;

    /**
     * Constructs a renderer using a default format of
     * <code>{0}</code>.
     */
    public PLinkRenderer() {
        super("{0}");
    }
    
    /**
     * Constructs a renderer using the specified format.
     */
    public PLinkRenderer(String format) {
        super(format);
    }

    /**
     * Override PFieldComponentRenderer to use the link in a JTable,
     * using the table's selection colour for selected cells.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, 
                                                   boolean isSelected, boolean hasFocus, int row, int col) {

        Link l = (Link) super.getTableCellRendererComponent(table, value, 
                                                            isSelected, hasFocus, row, col);
        // Colours are set in both branches because the shared Link keeps whatever the previous
        // cell left on it.
        if (isSelected) {
            l.setLinkColor(table.getSelectionForeground());
            l.setForeground(table.getSelectionForeground());
        } else {
            // Restores the colours the Link had when it was first created.
            l.setLinkColor(defaultLinkColor);
            l.setForeground(defaultForeColor);
        }
        return l;
    }

    /**
     * Override PFieldComponentRenderer to use a link instead of a
     * label.  Takes the super's label, then copies its text and
     * background into a link and gives it out.
     */
    public Component getFormattedLabel(Object object, Color valueColor) {

        // Only need to create one Link since this method reuses it.
        if (rendComp == null) {
            rendComp = new Link();
            rendComp.setHorizontalAlignment(getHorizontalAlignment());
            defaultLinkColor = rendComp.getLinkColor();
            defaultForeColor = rendComp.getForeground();
        }

        // From the superclass label only the text and background are copied; its other properties
        // are dropped.
        JLabel l = (JLabel) super.getFormattedLabel(object, valueColor);

        rendComp.setText(l.getText());
        rendComp.setBackground(l.getBackground());
        return rendComp;
    }
}

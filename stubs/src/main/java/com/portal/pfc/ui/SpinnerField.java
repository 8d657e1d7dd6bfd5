// Stand-in for the outside UI library's spinner (see README, "stubs"): an integer field with up and
// down arrows that step its value, never below the minimum value; change listeners hear every
// change typed or stepped, not a value set by code. Its background is that of its field.
package com.portal.pfc.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.math.BigDecimal;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

public class SpinnerField extends JPanel {

    protected IntegerTextField mComp;
    private Object mMinimum = Integer.valueOf(0);
    private final EventListenerList mChangeListeners = new EventListenerList();
    private boolean mSetting;

    /** The spinner around the given field; this stand-in does not use the flag. */
    public SpinnerField(IntegerTextField field, boolean flag) {
        mComp = field;
        super.setLayout(new BorderLayout());
        add(mComp, BorderLayout.CENTER);
        JPanel arrows = new JPanel(new GridLayout(2, 1));
        BasicArrowButton up = new BasicArrowButton(BasicArrowButton.NORTH);
        BasicArrowButton down = new BasicArrowButton(BasicArrowButton.SOUTH);
        up.addActionListener(e -> step(1));
        down.addActionListener(e -> step(-1));
        arrows.add(up);
        arrows.add(down);
        add(arrows, BorderLayout.EAST);
        mComp.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fireStateChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                fireStateChanged();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    private void step(int by) {
        Object v = getValue();
        long next = (v == null ? toLong(mMinimum) : ((Number) v).longValue()) + by;
        if (mMinimum != null && next < toLong(mMinimum)) {
            next = toLong(mMinimum);
        }
        mComp.setText(String.valueOf(next));
    }

    private static long toLong(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim());
    }

    public Object getValue() {
        return mComp.getValue();
    }

    /** Shows a number (Integer, BigDecimal or its text); null empties the field. */
    public void setValue(Object value) {
        mSetting = true;
        if (value == null) {
            mComp.setText("");
        } else if (value instanceof BigDecimal) {
            mComp.setText(((BigDecimal) value).toBigInteger().toString());
        } else {
            mComp.setText(value.toString().trim());
        }
        mSetting = false;
    }

    public Object getMinimumValue() {
        return mMinimum;
    }

    /** Sets the minimum and shows it. */
    public void setMinimumValue(Object minimum) {
        mMinimum = minimum;
        setValue(minimum);
    }

    public void addChangeListener(ChangeListener l) {
        mChangeListeners.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        mChangeListeners.remove(ChangeListener.class, l);
    }

    protected void fireStateChanged() {
        if (mSetting) {
            return;
        }
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : mChangeListeners.getListeners(ChangeListener.class)) {
            l.stateChanged(e);
        }
    }

    /** The look and feel's panel colour leaves the field its own colour. */
    @Override
    public void setBackground(Color bg) {
        super.setBackground(bg);
        if (mComp != null) {
            boolean panel = bg != null && bg.equals(UIManager.getColor("Panel.background"));
            mComp.setBackground(panel ? UIManager.getColor("TextField.background") : bg);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mComp.setEnabled(enabled);
    }
}

// Stand-in for the outside UI library's date selector (see README, "stubs"): a text field for a
// date in the default locale's short or medium form. With normalizeYear set, getDate rewrites the
// text in the short form once it has read it. Its background is that of its text field.
package com.portal.pfc.ui.datetime;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

public class DateSelector extends JPanel {

    protected JTextField dateTF = new JTextField(10);
    protected boolean normalizeYear = true;
    private final EventListenerList mChangeListeners = new EventListenerList();

    /** showDate: the stand-in always shows the date text. */
    public DateSelector(boolean showDate) {
        super(new BorderLayout());
        add(dateTF, BorderLayout.CENTER);
        dateTF.getDocument().addDocumentListener(new DocumentListener() {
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

    /** The date of the text, null for empty text; IllegalArgumentException when it is no date. */
    public Date getDate() throws IllegalArgumentException {
        String t = dateTF.getText().trim();
        if (t.isEmpty()) {
            return null;
        }
        for (int style : new int[] {DateFormat.SHORT, DateFormat.MEDIUM}) {
            DateFormat f = DateFormat.getDateInstance(style);
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(t, pos);
            if (d != null && pos.getIndex() == t.length()) {
                if (normalizeYear) {
                    String normal = DateFormat.getDateInstance(DateFormat.SHORT).format(d);
                    if (!normal.equals(dateTF.getText())) {
                        dateTF.setText(normal);
                    }
                }
                return d;
            }
        }
        throw new IllegalArgumentException("not a date: " + t);
    }

    public void setDate(Date date) {
        dateTF.setText(date == null ? "" : DateFormat.getDateInstance(DateFormat.SHORT).format(date));
    }

    /** The look and feel's panel colour leaves the text field its own colour. */
    @Override
    public void setBackground(Color bg) {
        super.setBackground(bg);
        if (dateTF != null) {
            boolean panel = bg != null && bg.equals(UIManager.getColor("Panel.background"));
            dateTF.setBackground(panel ? UIManager.getColor("TextField.background") : bg);
        }
    }

    public boolean isEditable() {
        return dateTF.isEditable();
    }

    public void addChangeListener(ChangeListener l) {
        mChangeListeners.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        mChangeListeners.remove(ChangeListener.class, l);
    }

    protected void fireStateChanged() {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : mChangeListeners.getListeners(ChangeListener.class)) {
            l.stateChanged(e);
        }
    }
}

// Stand-in for the outside UI library's integer field (see README, "stubs"): a text field that
// takes an optional minus sign and digits, at most setNumDigitsAllowed of them.
package com.portal.pfc.ui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IntegerTextField extends JTextField {

    private int mDigits = 10;
    private boolean mAllowEmpty = true;

    public IntegerTextField() {
        this(0);
    }

    public IntegerTextField(int columns) {
        super(columns);
        setDocument(new PlainDocument() {
            @Override
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                String text = getText(0, getLength());
                String next = text.substring(0, offs) + str + text.substring(offs);
                if (str != null && next.matches("-?\\d*") && next.replace("-", "").length() <= mDigits) {
                    super.insertString(offs, str, a);
                } else {
                    java.awt.Toolkit.getDefaultToolkit().beep();
                }
            }
        });
    }

    public void setNumDigitsAllowed(int digits) {
        mDigits = digits;
    }

    public void setAllowEmptyValue(boolean allow) {
        mAllowEmpty = allow;
    }

    /** The number in the field; null for an empty field (0 when an empty value is not allowed). */
    public Object getValue() {
        String t = getText().trim();
        if (t.isEmpty() || t.equals("-")) {
            return mAllowEmpty ? null : Integer.valueOf(0);
        }
        return Integer.valueOf(t);
    }
}

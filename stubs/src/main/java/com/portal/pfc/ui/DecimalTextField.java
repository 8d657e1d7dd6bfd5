// Stand-in for the outside UI library's decimal field (see README, "stubs"): a text field whose
// value is the number of its text, grouping separators allowed, rounded to numFractionalDigits
// digits after the point with the BigDecimal rounding mode rounding. Letters are refused as they
// are typed.
package com.portal.pfc.ui;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DecimalTextField extends JTextField {

    protected int numFractionalDigits = 2;
    protected int rounding = BigDecimal.ROUND_HALF_UP;

    public DecimalTextField() {
        setDocument(new PlainDocument() {
            @Override
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                if (str != null && str.chars().noneMatch(Character::isLetter)) {
                    super.insertString(offs, str, a);
                } else {
                    java.awt.Toolkit.getDefaultToolkit().beep();
                }
            }
        });
    }

    /** The number in the field, or null when it holds none. */
    public Object getValue() {
        String t = getText().trim();
        if (t.isEmpty()) {
            return null;
        }
        DecimalFormat f = (DecimalFormat) NumberFormat.getNumberInstance();
        f.setParseBigDecimal(true);
        ParsePosition pos = new ParsePosition(0);
        BigDecimal value = (BigDecimal) f.parse(t, pos);
        if (value == null || pos.getIndex() != t.length()) {
            return null;
        }
        return value.setScale(numFractionalDigits, RoundingMode.valueOf(rounding));
    }
}

// Stand-in for the outside UI library's currency field (see README, "stubs"): a text field whose
// value is the amount of its text, read with its currency format and rounded to the currency.
package com.portal.pfc.ui;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.JTextField;

public class CurrencyTextField extends JTextField {

    private NumberFormat mFormat = NumberFormat.getCurrencyInstance();
    private int mRounding = -1;

    public CurrencyTextField() {
        super();
    }

    public NumberFormat getNumberFormat() {
        return mFormat;
    }

    public void setCurrencyFormat(NumberFormat format) {
        mFormat = format;
    }

    /** Digits after the point of the amounts read, -1 to keep them as typed. */
    public void setRounding(int digits) {
        mRounding = digits;
    }

    /** The amount in the field (with or without the currency symbol), or null when it holds none. */
    public Object getValue() {
        String t = getText().trim();
        if (t.isEmpty()) {
            return null;
        }
        BigDecimal value = parse(mFormat, t);
        if (value == null) {
            value = parse(NumberFormat.getNumberInstance(), t);
        }
        if (value == null) {
            return null;
        }
        return mRounding < 0 ? value : value.setScale(mRounding, RoundingMode.HALF_UP);
    }

    private static BigDecimal parse(NumberFormat format, String t) {
        NumberFormat f = (NumberFormat) format.clone();
        if (f instanceof DecimalFormat) {
            ((DecimalFormat) f).setParseBigDecimal(true);
        }
        ParsePosition pos = new ParsePosition(0);
        Number n = f.parse(t, pos);
        if (n == null || pos.getIndex() != t.length()) {
            return null;
        }
        return n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString());
    }
}

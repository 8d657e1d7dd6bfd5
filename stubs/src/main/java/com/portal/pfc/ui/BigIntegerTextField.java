// Stand-in for the outside UI library's big integer field (see README, "stubs"): a text field of
// digits whose value is a BigInteger.
package com.portal.pfc.ui;

import java.math.BigInteger;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class BigIntegerTextField extends JTextField {

    public BigIntegerTextField() {
        setDocument(new PlainDocument() {
            @Override
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                String text = getText(0, getLength());
                if (str != null && (text.substring(0, offs) + str + text.substring(offs)).matches("-?\\d*")) {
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
        return t.isEmpty() || t.equals("-") ? null : new BigInteger(t);
    }
}

// Stand-in for the outside UI library's table cell editor (see README, "stubs"): a text editor
// whose value has the class of its type (1 integer, 2 number, 3 currency amount, 5 date), or a
// combo box of the enumeration values (4).
package com.portal.pfc.ui;

import java.awt.Component;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

public class PTableCellEditor extends DefaultCellEditor {

    private final int mType;
    private final JComboBox mCombo;
    private Hashtable mEnumValues = new Hashtable();
    private NumberFormat mCurrencyFormat = NumberFormat.getCurrencyInstance();

    public PTableCellEditor(int type) {
        super(new JTextField());
        mType = type;
        if (type == 4) {
            mCombo = new JComboBox();
            editorComponent = mCombo;
            delegate = new EditorDelegate() {
                public void setValue(Object value) {
                    mCombo.setSelectedItem(mEnumValues.get(value));
                }

                public Object getCellEditorValue() {
                    for (Object e : mEnumValues.entrySet()) {
                        Map.Entry entry = (Map.Entry) e;
                        if (entry.getValue().equals(mCombo.getSelectedItem())) {
                            return entry.getKey();
                        }
                    }
                    return null;
                }
            };
            mCombo.addActionListener(delegate);
        } else {
            mCombo = null;
        }
    }

    /** The class of the values of an editor type. */
    public static Class getClassType(int type) {
        switch (type) {
            case 1:
            case 4:
                return Integer.class;
            case 2:
            case 3:
                return BigDecimal.class;
            case 5:
                return Date.class;
            default:
                return Object.class;
        }
    }

    /** The editor type for a class of values, 0 for plain text. */
    public static int getEditorType(Class c) {
        if (Integer.class.equals(c)) {
            return 1;
        } else if (BigDecimal.class.equals(c) || Number.class.isAssignableFrom(c)) {
            return 2;
        } else if (Date.class.equals(c)) {
            return 5;
        }
        return 0;
    }

    /** The choices of an enumeration editor: value to text. */
    public void setEnumValues(Hashtable values) {
        mEnumValues = values;
        if (mCombo != null) {
            mCombo.removeAllItems();
            for (Object v : values.values()) {
                mCombo.addItem(v);
            }
        }
    }

    public void setCurrencyFormat(NumberFormat format) {
        mCurrencyFormat = format;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        if (mType == 5 && value instanceof Date) {
            ((JTextField) c).setText(DateFormat.getDateInstance(DateFormat.SHORT).format((Date) value));
        }
        return c;
    }

    /** The typed value; a text that does not read as the column's type leaves editing open. */
    @Override
    public boolean stopCellEditing() {
        if (mType == 4 || convert() != INVALID) {
            return super.stopCellEditing();
        }
        return false;
    }

    @Override
    public Object getCellEditorValue() {
        if (mType == 4) {
            return super.getCellEditorValue();
        }
        Object v = convert();
        return v == INVALID ? null : v;
    }

    private static final Object INVALID = new Object();

    private Object convert() {
        String t = ((JTextField) editorComponent).getText().trim();
        if (t.isEmpty() || mType < 1 || mType > 5) {
            return t.isEmpty() && mType >= 1 && mType <= 5 ? null : t;
        }
        try {
            switch (mType) {
                case 1:
                    return Integer.valueOf(t);
                case 3:
                    try {
                        return new BigDecimal(mCurrencyFormat.parse(t).toString());
                    } catch (ParseException e) {
                        return new BigDecimal(NumberFormat.getNumberInstance().parse(t).toString());
                    }
                case 5:
                    DateFormat f = DateFormat.getDateInstance(DateFormat.SHORT);
                    f.setLenient(false);
                    return f.parse(t);
                default:
                    return new BigDecimal(NumberFormat.getNumberInstance().parse(t).toString());
            }
        } catch (ParseException | NumberFormatException e) {
            return INVALID;
        }
    }
}

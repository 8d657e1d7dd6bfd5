package com.portal.bas;

import com.portal.bas.comp.Exportable;
import com.portal.bas.comp.PIASpecSpreadSheet;

import java.awt.Color;
import java.awt.Component;
import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The <code>PFieldComponentRenderer</code> is a label used to display
 * models in a list or table. By separating the rendering logic
 * from the controller, this class allows table and list controllers to share
 * the same view component.<P>
 * The display of the actual models on the screen is done via
 * formatting strings, with a 1:1 mapping between the fields in each model
 * and the list of fields in the format string.
 */
public class PFieldComponentRenderer extends JLabel
				implements ListCellRenderer, TableCellRenderer,
					   Exportable {
            /**
	     * Background color for odd rows, or for all rows if no
	     * alternate color is set
	     */
	    private Color rowColor1 = null;

	    /**
	     * Background color for even rows
	     */
	    private Color rowColor2 = null;

	    /**
	     * Formatter used to display the data
	     */
	    private PInfranetMessageFormat mFormat;

	    /**
	     * For now, only one class can be ignored.
	     */
	    private Class ignoredClass = null;
	    
     /**
     * Constructor
     *
     * @param format the format for the text to be displayed when rendering 
     *               the field component
     */
    public PFieldComponentRenderer(String format) {
        // Opaque so the background set for each cell is painted; a JLabel is transparent by
        // default.
        mFormat = new PInfranetMessageFormat(format);
        setOpaque(true);
    }

    /**
     * Constructor
     *
     * @param loc the locale used to display this renderer's objects
     * @param format the format for the text to be displayed when rendering 
     *               the field component
     */
    public PFieldComponentRenderer(String format, Locale loc) {
        mFormat = new PInfranetMessageFormat(format, loc);
        setOpaque(true);
    }

    /**
     * Constructor
     *
     * @param parent The PFieldComponent that this renderer is for.
     */
    public PFieldComponentRenderer(PFieldComponent parent) {
        try {
            Locale loc = null;
            // The locale comes from the parent when it is a Component, so formatting follows that
            // component's locale rather than the JVM default.
            if(parent instanceof Component) {
                loc = ((Component)parent).getLocale();
            }
            else {
                loc = Locale.getDefault();
            }
            mFormat = new PInfranetMessageFormat(
                                    parent.getDisplayFieldFormat(),
                                    loc);
        }
       catch(RemoteException e) {}
        setOpaque(true);
    }

    /**
     * Constructor
     *
     * @param fmt the formater to be used when rendering data in this renderer
     */
    public PFieldComponentRenderer(PInfranetMessageFormat fmt) {
        // The formatter is kept by reference, so changes made through this renderer, such as a
        // currency override, reach every other holder of the same instance.
        mFormat = fmt;
        setOpaque(true);
    }

    /**
     * Change the formatter used when the cell is rendered
     *
     */
    public void setDisplayFormat(PInfranetMessageFormat format) {
        mFormat = format;
    }

    /**
     * Change the formatter used when the cell is rendered
     *
     */
    public void setDisplayFormat(String format) {
	mFormat = new PInfranetMessageFormat(format);
    }

    /**
     * Change the formatter used when the cell is rendered
     *
     */
    public void setDisplayFormat(String format, Locale loc) {
        mFormat = new PInfranetMessageFormat(format, loc);
    }

    /**
     * Override this if you do not want to use the currency symbol that is
     * provided for this Locale.
     */
    public void overrideCurrencySymbol(String newSymbol) {
	mFormat.overrideCurrencySymbol(newSymbol);
    }

    /**
     * Return the component to be used to render the info.
     * @param list the JList calling the renderer
     * @param value the data to be rendered
     * @param index the row index of the data in the list
     * @param isSelected true if the cell is selected and should be shown so
     * @param cellHasFocus true if the cell has focus and will respond to
     *			user input.
     *
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent
     */
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        // This one label is returned for every cell, so colors, border and text are all reset on
        // each call. Skipping any of them would carry values over from the cell drawn before.
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        // The focus border uses the list's foreground color. A null color gives the unfocused
        // empty border instead.
        return getFormattedLabel(value,
                                 ((cellHasFocus)?list.getForeground():null));
    }

    /**
     * Return the component to be used to render the model in a table cell.
     *
     * @param table the table calling the renderer
     * @param value the data to be rendered
     * @param isSelected true if the cell is selected and should be shown so
     * @param hasFocus true if the cell has focus and will respond to
     *			user input.
     * @param row the row index of the data in the table
     * @param column the column index of the data in the table
     *
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        }
        else {
            // Row indices start at 0, so row 0 gets rowColor2 and row 1 gets rowColor1; e.g. row 3
            // uses rowColor1 and row 4 uses rowColor2. With only rowColor1 set, every unselected
            // row uses it. With rowColor1 null, the table background is used even if rowColor2 is
            // set.
            if(rowColor1 != null) {
                if(rowColor2 == null)
                    setBackground(rowColor1);
                else if((row&0x01) != 0) /* Check if odd row */
                    setBackground(rowColor1);
                else
                    setBackground(rowColor2);
            }
            else
                setBackground(table.getBackground());

            setForeground(table.getForeground());
        }

       /* If the PIASpecSpreadSheet ignores formatting for the class of the
	* value in this column, display the object as a string without the formatter */
	if(table instanceof PIASpecSpreadSheet) {
    		// The ignore rule is per column and needs the exact class name of the value, so a
    		// subclass of the configured class is still formatted.
    		PIASpecSpreadSheet _table = (PIASpecSpreadSheet)table;
		if(_table.isIgnoringClassConfigured()) {
			String cName = _table.getIgnoreClassName(column);
			if(cName != null && value != null && cName.equals(value.getClass().getName())) {
				return getFormattedLabelWithIgnoreSupport(value,
                                		(hasFocus ? table.getForeground() : null));
			
			}
		}
	}
        return getFormattedLabel(value,
                                 (hasFocus?table.getForeground():null));
    }

    /**
     * Set the background color(s) to display the rows in a table if the
     * colors alternate. NOTE: This does nothing for a list
     *
     * @param c the color for the rows if they are all the same
     */
    public void setRowBackground(Color c) {
        // Leaves rowColor2 as it was, so an alternate color set earlier keeps alternating the
        // rows.
        rowColor1 = c;
    }

    /**
     * Set the background color(s) to display the rows in a table if the
     * colors alternate. NOTE: This does nothing for a list
     *
     * @param c1 the color for odd rows in a table
     * @param c2 the color for even rows in a table
     */
    public void setRowBackground(Color c1, Color c2) {
        rowColor1 = c1;
        rowColor2 = c2;
    }

    /**
     * Return the string which is presented to display 'value'
     *
     * @param value the data item to be displayed
     */
    public String getDisplayedData(Object value) {
        // getFormattedLabel may be overridden to return another component. The JLabel and JButton
        // checks read its text, and any other component falls back to value.toString().
        Component c = getFormattedLabel(value, null);
        if(c instanceof JLabel)
            return ((JLabel)c).getText();
        else if(c instanceof JButton)
            return ((JButton)c).getText();
        else
            return value.toString();
    }

	 /**
	  * Returns the component used for drawing the cell, showing the
	  * value's string form without applying the formatter.
	  *
	  * @param value  the data to be displayed
	  * @param focusColor foreground color used when displaying
	  *
	  * @return	the component used to render the cell.
	  */
    private Component getFormattedLabelWithIgnoreSupport(Object value, Color focusColor) {
		if(focusColor != null) {
			setBorder(BorderFactory.createLineBorder(focusColor, 1));
		}
		else
			setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		// Null shows as empty text, as in getFormattedLabel.
		if(value == null) {
            setText("");
        }
		else {
			setText(value.toString());
		}
		return (Component)this;
	 }

    /**
     * Returns the component used for drawing the cell.  This method is
     * used to configure the renderer appropriately before drawing.
     *
     * @param value  the data to be displayed
     * @param focusColor foreground color used when displaying
     *
     * @return	the component used to render the cell.
     */
    protected Component getFormattedLabel(Object value, Color focusColor) {
        // The empty 1-pixel border matches the width of the focus line border, so text does not
        // shift when focus moves between cells.
        if(focusColor != null) {
            setBorder(BorderFactory.createLineBorder(focusColor, 1));
        }
        else {
            setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        }

        // A null value skips the formatter and shows an empty cell.
        if(value == null) {
            setText("");
            return (Component)this;
        }

        String txt = null;

        /* If formatting is ignored for the class of the value, display
         * the object as a string, don't use the formatter */
        if(ignoredClass != null && 
		(value.getClass().toString().equals(ignoredClass.toString()))) {
               // The match is on the exact class name, so subclasses still go to the formatter.
               // The value is shown by its string form, whatever ignoredClass is.
               txt = value.toString();
        }
        else if(mFormat == null) {
            txt = value.toString();
        }
        else if(value instanceof Vector) {
            // Vector and array elements become the format arguments in order; e.g. {a, b} fills
            // {0} with a and {1} with b.
            txt = mFormat.format((Vector)value);
        }
        else if(value instanceof Object[]) {
            txt = mFormat.format((Object[])value);
        }
        else {
            Object[] obj = new Object[1];
            Object v = value;
            // A model handle is formatted by its type, not by the handle object itself.
            if(value instanceof PModelHandle) {
                                v = ((PModelHandle)value).getType();
                        }
            obj[0] = v;
            txt = mFormat.format(obj);
        }

        setText(txt);

        return (Component)this;
    }

    /**
      * Sets the Number formatting object for currency.
      */
    public void setCurrencyFormat(NumberFormat newFormat) {
	// Does nothing when there is no formatter or the new format is null, so the current currency
	// format is kept.
	if(mFormat == null) return;
	if(newFormat != null) {
		mFormat.setCurrencyFormat(newFormat);
	}
    }

    /*
     * Allows the rendered to ignore the data supplied.  Assigning the
     * class name to the renderer allows the renderer to check for this 
     * class before enforcing the format string.  If found make sure to
     * format it as a string
     */
    public void ignoreFormatingForClass(Class cls) { 
	    // Only one class is kept: a second call replaces the first, and null turns the rule off.
	    ignoredClass = cls;
    }

   /* Allow the renderer to be compatable with the Exportable interface
    */
    public String getDataToDisplay(Object o) {
    	return getDisplayedData(o);
    }
}

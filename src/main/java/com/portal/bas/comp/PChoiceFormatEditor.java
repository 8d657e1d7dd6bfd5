package com.portal.bas.comp;

import com.portal.bas.PAppFieldComponent;
import com.portal.bas.PClientContext;
import com.portal.pfc.ui.IntegerTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.ChoiceFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * An editor for ChoiceFormat patterns. It displays a list of integers and
 * their equivalent String values, and builds a format String of the form
 * "{0,choice,1#foo|2#bar}" from them.<br>
 * <br>
 * If the format cannot be handled by the list view, the editor switches to
 * an "expert mode" in which the raw format is edited in a text field.
 */
public class PChoiceFormatEditor extends JComponent implements ActionListener,
        Customizer,
        ListSelectionListener {
    private JButton deleteB;
    private JButton addB;
    private JToggleButton editB;
    private JList intValsList;
    private JList textValsList;
    private JLabel intLab;
    private JLabel textLab;
    private IntegerTextField intTF;
    private JTextField textTF;

    private PropertyChangeSupport support;
    private PAppFieldComponent mField;
    private PDisplayFieldFormatEditor editor;

    private JTextField expertTF;
    private String mFormat;

    private boolean manualSelectionUpdate = false;
    private boolean establishingExistingFormat = false;
    private boolean inExpertMode = false;

    private static ResourceBundle bundle = PIACustomizablePanel.getBundle(
            "com.portal.bas.comp.IAViewResources");


    /**
     * Constructs a default PChoiceFormatEditor.
     */
    public PChoiceFormatEditor() {
        support = new PropertyChangeSupport(this);
        init();
    }

    /**
     * Constructs a PChoiceFormatEditor for the specified custom
     * PDisplayFieldFormatEditor.
     *
     * @param fed
     *            A PDisplayFieldFormatEditor specific to this class.
     */
    public PChoiceFormatEditor(PDisplayFieldFormatEditor fed) {
        editor = fed;
        support = new PropertyChangeSupport(this);
        init();
        setFormat((String) editor.getValue());
    }


    /**
     * Sets the default value if this PChoiceFormatEditor supports a default.
     * If the argument does not equal any of the values in the values List, this
     * method is a no-op.
     *
     * @param s
     *            Must equal one value in the values List.
     */
    public void setDefault(String s) {
        DefaultListModel textM =
                (DefaultListModel) textValsList.getModel();
        if (textM.isEmpty()) {
            return;
        }

        ListData match = null;
        Enumeration elements = textM.elements();
        while (elements.hasMoreElements()) {
            ListData data = (ListData) elements.nextElement();
            if (data.toString().equals(s)) {
                match = data;
                break;
            }
        }
        if (match == null) {
            return;
        }
        elements = textM.elements();
        while (elements.hasMoreElements()) {
            ((ListData) elements.nextElement()).setSelected(false);
        }
        match.setSelected(true);
    }

    /**
     * Gets the default ChoiceFormat value.
     *
     * @return A String, guarenteed to be equal to one of the elements in the
     *         value set. Returns an empty String if no default was
     *         selected.
     */
    public String getDefault() {
        DefaultListModel textM =
                (DefaultListModel) textValsList.getModel();
        Enumeration elements = textM.elements();
        while (elements.hasMoreElements()) {
            ListData data = (ListData) elements.nextElement();
            if (data.isSelected()) {
                return data.toString();
            }
        }
        return ""; // blank is valid
    }

    /**
     * Establishes the default UI.
     *
     * @see #setDefault
     * @see #getDefault
     */
    public void setSupportsDefault() {
        textValsList.setCellRenderer(new ToggleListRenderer(textValsList));
    }


    /**
     * Return a String format recognized by the ChoiceFormat class.
     *
     * @return A String, guarenteed to be recognized by the ChoiceFormat class
     */
    public String getFormat() {
        // in expert mode the typed text counts without Enter
        if (expertTF != null) {
            prepareToUpdateBean();
        }
        return mFormat;
    }

    /**
     * Specify a format.
     *
     * @param s
     *            The String enabling the format of the receiver.
     */
    public void setFormat(String s) {

        // don't invoke removeAll() or init() if we were
        // never in Expert Mode
        if (inExpertMode) {
            removeAll();
            inExpertMode = false;
            expertTF = null;
            init();
        }

        mFormat = (s == null) ? null : new String(s);
        if ((s == null) || (s.length() == 0)) {
            clear();
            choiceStart = -1;
            return;
        }
        // if the default ChoiceFormat's value, then update the UI
        // accordingly
        if (s.equals("{0}")) {
            DefaultListModel intM =
                    (DefaultListModel) intValsList.getModel();
            DefaultListModel textM =
                    (DefaultListModel) textValsList.getModel();
            intM.removeAllElements();
            textM.removeAllElements();
            return;
        }

        // look for the start and end
        choiceStart = s.indexOf(CHOICE_START);
        choiceEnd = s.indexOf(CHOICE_END, choiceStart);

        // require both a start and end
        if ((choiceStart == -1) || (choiceEnd == -1)) {
            System.out.println(" _______ (1) dumping into expert mode (1)");
            dumpIntoExpertMode(s);
            return;
        }

        // trim extraneous characters and take the remainder
        s = s.substring(choiceStart, choiceEnd + 1);

        if (!s.startsWith(CHOICE_START)) {
            System.out.println(" _______ dumping into expert mode (2)");
            dumpIntoExpertMode(s);
            return;
        }

        // skip the CHOICE_START characters and take off one character on
        // the end for the CHOICE_END character.
        String pattern = s.substring(CHOICE_START.length(), s.length() - 1);

        double[] lim = null;
        Object[] fmt = null;

        // use a local reference until we're sure the 'pattern' is a good
        // one and
        // causes no exceptions
        try {
            ChoiceFormat cfm = new ChoiceFormat(pattern);
            lim = cfm.getLimits();
            fmt = cfm.getFormats();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(" _______ dumping into expert mode (3)");

            dumpIntoExpertMode(s);
            return;
        }


        establishingExistingFormat = true;

        // replace the current list contents with the parsed format
        DefaultListModel intM =
                (DefaultListModel) intValsList.getModel();
        DefaultListModel textM =
                (DefaultListModel) textValsList.getModel();
        intM.removeAllElements();
        textM.removeAllElements();

        for (int i = 0; i < lim.length; i++) {
            intM.addElement(String.valueOf((int) lim[i]));
            textM.addElement(
                    new ListData(String.valueOf(fmt[i])));
        }

        establishingExistingFormat = false;
    }

    // Build the display.
    private void init() {
        JLabel warnLab =
                new JLabel(bundle.getString("choicefmteditor.warnmsg"));
        Font f = warnLab.getFont();
        warnLab.setFont(f.deriveFont(Font.BOLD | Font.ITALIC));

        intLab = new JLabel(
                bundle.getString("choicefmteditor.key.label"));
        textLab = new JLabel(
                bundle.getString("choicefmteditor.value.label"));
        // set right aligned
        intLab.setHorizontalAlignment(SwingConstants.RIGHT);
        textLab.setHorizontalAlignment(SwingConstants.RIGHT);
        // text entry fields
        intTF = new IntegerTextField(8);
        intTF.setHorizontalAlignment(JTextField.LEFT);
        textTF = new JTextField(8);

        intValsList = new JList(new DefaultListModel());
        textValsList = new JList(new DefaultListModel());

        // keep the selection of both lists in step
        intValsList.addListSelectionListener(this);
        textValsList.addListSelectionListener(this);

        // setup visual elements for UI
        intValsList.setVisibleRowCount(8);
        textValsList.setVisibleRowCount(8);

        setLayout(new GridBagLayout());

        // Scroll panes for the lists
        // Don't give the 'int' list much space but give the Strings more space
        JScrollPane js1 = new JScrollPane();
        js1.getViewport().add(intValsList);
        JScrollPane js2 = new JScrollPane(textValsList);
        Dimension dim = new Dimension(150, 150);
        js1.setMaximumSize(dim);
        js1.setPreferredSize(dim);
        js1.getViewport().setViewSize(dim);
        js2.setPreferredSize(new Dimension(200, 150));

        add(intLab, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 5, 10), 0, 0));
        add(textLab, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 8, 10), 0, 0));

        add(intTF, new GridBagConstraints(1, 1, 3, 1, 0.0,
                0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5),
                0, 0));
        add(textTF, new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 5),
                0, 0));


        addB = new JButton(
                bundle.getString("choicefmteditor.add.button"));

        // add JLists to panel. One in each column.


        add(js1, new GridBagConstraints(0, 3, 1, 2,
                0.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 2),
                0, 0));

        add(js2, new GridBagConstraints(1, 3, 3, 2,
                1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0,
                0));

        // button panel on right side of JList
        JPanel p = new JPanel(new GridLayout(3, 1));
        add(p, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 5),
                0, 0));

        // button to add to the lists
        addB.setEnabled(true);

        addB.addActionListener(this);
        deleteB =
                new JButton(
                        bundle.getString("choicefmteditor.delete.button"));

        // have it disable until the user selects a key-value pair
        deleteB.setEnabled(false);

        // respond to button click here
        deleteB.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // index of the list... (should be the same for both...)
                    int idx = textValsList.getSelectedIndex();

                    // nothing selected
                    if (idx == -1) {
                        return;
                    }

                    DefaultListModel lm =
                            (DefaultListModel) intValsList.getModel();
                    lm.removeElementAt(idx);
                    lm = (DefaultListModel) textValsList.getModel();
                    lm.removeElementAt(idx);
                    // clear the text fields after a delete
                    textTF.setText("");
                    intTF.setText("");

                    deleteB.setEnabled(false);
                    editB.setEnabled(false);

                    // update the bean with the new format
                    prepareToUpdateBean();

                }
            }
        );
        editB = new JToggleButton(
                bundle.getString("choicefmteditor.edit.button"));
        editB.setEnabled(false);

        // layout the buttons on the panel
        p.add(addB);
        p.add(deleteB);
        p.add(editB);

        intTF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // hitting 'enter' in the integer field moves on to the
                // text field
                textTF.requestFocus();
            }
        });

        // hitting 'enter' in the text field adds the pair
        textTF.addActionListener(this);

    }

    /**
     * Adds the entered key-value pair to the lists, or replaces the
     * selected pair when editing.
     *
     * @param e the event from the "add" button or the text field
     */
    public void actionPerformed(ActionEvent e) {
        // ActionEvent will be from pressing enter or the "add" button

        // read out the content of the GUI.
        String s1 = intTF.getText();
        String s2 = textTF.getText();

        // multiple invocations of add due to the button being pressed
        // when one of the textfields is already blank result in the List
        // having an empty Line. Don't handle blanks...
        if ((s1 == null) || (s1.length() == 0)
                || (s2 == null) || (s2.length() == 0)) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }

        DefaultListModel lm =
                (DefaultListModel) intValsList.getModel();

        // make sure the user isn't trying to add duplicate
        // integer values; the pair being edited may keep its key
        boolean editing = editB.isEnabled() && editB.getModel().isSelected();
        if (lm.contains(s1) && !(editing && s1.equals(intValsList.getSelectedValue()))) {
            PClientContext.getServices().errorMsg(
                PClientContext.getServices().getMainPane(),
                bundle.getString("choicefmteditor.warnmsg"),
                false);
            return;
        }

        // adding a new element only if the edit field is not depressed
        if (editing) {
            // get the currently selected index
            int idx = intValsList.getSelectedIndex();
            lm.setElementAt(s1, idx);
            lm = (DefaultListModel) textValsList.getModel();
            lm.setElementAt(new ListData(s2), idx);

            prepareToUpdateBean();
        } else {
            lm.addElement(s1);
            lm = (DefaultListModel) textValsList.getModel();
            lm.addElement(new ListData(s2));

            prepareToUpdateBean();
        }

        intTF.setText("");
        textTF.setText("");

        // set focus back to the integer field for the next pair
        intTF.requestFocus();
    }

    /* Set the object to be edited */
    public void setObject(Object o) {
        if (o instanceof PAppFieldComponent) {
            mField = (PAppFieldComponent) o;
        }
        try {
            String s = mField.getDisplayFieldFormat();
            setFormat(s);
        } catch (Exception e) {
        }
    }


    /**
     * Adds a listener for format changes.
     *
     * @see java.beans.Customizer#addPropertyChangeListener(java.beans.PropertyChangeListener)
     * @param listener
     *            The listener which monitors and reacts to PropertyChanges
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    /**
     * Removes a listener for format changes.
     *
     * @see java.beans.Customizer#removePropertyChangeListener(java.beans.PropertyChangeListener)
     * @param listener
     *            The listener which monitors and reacts to PropertyChanges
     */
    @Override
    public void removePropertyChangeListener(
            PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }


    /**
     * Keeps the selection of both lists in step and updates the buttons.
     * Just sets the display; doesn't do anything with the
     * data entities in either list.
     *
     * @param e ListSelection event that identifies the index of the select
     * text field
     */
    public void valueChanged(ListSelectionEvent e) {

        // only the source object is relevant to this class
        JList list = (JList) e.getSource();
        int idx = list.getSelectedIndex();


        // avoid recursion: changing the selection of the other list fires
        // this method again
        if (!manualSelectionUpdate) {

            manualSelectionUpdate = true;

            if (idx == -1) {
                intValsList.clearSelection();
                textValsList.clearSelection();

                // no selection, clear out the fields...
                intTF.setText("");
                textTF.setText("");

                deleteB.setEnabled(false);
                editB.setEnabled(false);
            } else {
                intValsList.setSelectedIndex(idx);
                textValsList.setSelectedIndex(idx);


                if (editB.getModel().isSelected()) {
                    intTF.setText((String) intValsList.getSelectedValue());
                    textTF.setText(textValsList.getSelectedValue().toString());
                }

                deleteB.setEnabled(true);
                editB.setEnabled(true);
            }

            manualSelectionUpdate = false;
        }
    }


    /**
     * Clear the items of the list.
     */
    public void clear() {
        DefaultListModel lmI = (DefaultListModel) intValsList.getModel();
        DefaultListModel lmT = (DefaultListModel) textValsList.getModel();
        lmI.clear();
        lmT.clear();

        intTF.setText("");
        textTF.setText("");

    }

    /**
     * This is an UI Behavior, not a Model Behavior about this object. This
     * collapses the model gathered in the UI into a ChoiceFormat-recognized
     * String and passes it on to the bean.
     */
    private void prepareToUpdateBean() {

        if (establishingExistingFormat) {
            return;
        }

        // in expert mode the raw text is the format
        if (expertTF != null) {
            updateBean(expertTF.getText());
            return;
        }

        // now, construct the format from the components
        DefaultListModel lmI =
                (DefaultListModel) intValsList.getModel();
        DefaultListModel lmT =
                (DefaultListModel) textValsList.getModel();

        Object[] intO = lmI.toArray();
        Object[] textO = lmT.toArray();

        // string value => integer value
        int[] intE = new int[intO.length];
        for (int i = 0, len = intO.length; i < len; i++) {
            intE[i] = Integer.parseInt((String) intO[i]);
        }

        // sort order has to be in ascending order for ChoiceFormat

        // sort the Object-ListData by the integer array order
        sort(intE, textO);



        // build the format
        StringBuffer buff = new StringBuffer(50);
        buff.append(CHOICE_START);

        for (int i = 0, len = intE.length; i < len; i++) {
            buff.append(intE[i]); // limit
            buff.append("#");

            // value of the limit, with single quotes escaped by doubling
            String txt = textO[i].toString();
            if (txt.indexOf(QUOTE) != -1) {
                txt = doubleUpQuotes(txt);
            }

            buff.append(txt);

            if (i != len - 1) {
                buff.append("|");
            }
        }
        buff.append(CHOICE_END);

        updateBean(buff.toString());
    }


    private void updateBean(String s) {
        // start off default case, all changes are relative to the default
        // value
        if (DEFAULT_FORMAT.equals(mFormat)) {
            mFormat = s;
        } else

        // an empty choice reverts to the default format
        if ((s != null)
            && (s.equals(CHOICE_START + CHOICE_END))) {
            mFormat = DEFAULT_FORMAT;
        } else {
            if (mFormat == null) {
                mFormat = "";
            }

            StringBuffer buff = new StringBuffer(mFormat);

            // a format without a choice is replaced as a whole
            if ((choiceStart == -1) || (choiceEnd == -1)) {
                choiceStart = 0;
                choiceEnd = mFormat.length() - 1;
            }

            // 'choiceEnd' is the index of the last char so need to
            // increment
            // by one for replace()'s exclusive end characteristic
            buff.replace(choiceStart, choiceEnd + 1, s);

            mFormat = buff.toString();
        }

        // keep 'choiceStart' and 'choiceEnd' up to date with the format
        choiceStart = mFormat.indexOf(CHOICE_START);
        choiceEnd = mFormat.indexOf(CHOICE_END, choiceStart);

        // if an 'editor' is there, use it; otherwise notify the listeners
        // of the 'mField'
        if (editor != null) {
            editor.setValue(mFormat);
            editor.firePropertyChange();
        } else if (mField != null) {
            try {
                support.firePropertyChange("displayFieldFormat",
                    null, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    private String doubleUpQuotes(String s) {
        // a single quote is escaped in ChoiceFormat by doubling it
        StringBuffer buff = new StringBuffer(s);
        for (int i = 0, len = s.length(); i < len; i++) {
            if (buff.charAt(i) == '\'') {
                buff.insert(i, '\'');
                len++;
                i++;
            }
        }
        return buff.toString();
    }

    /**
     * Replaces the list view with a text field for editing the raw format,
     * used when the format cannot be shown in the lists.
     *
     * @param s the format to edit
     */
    private void dumpIntoExpertMode(String s) {

        inExpertMode = true;

        intValsList.removeListSelectionListener(this);
        textValsList.removeListSelectionListener(this);

        removeAll();

        setLayout(new BorderLayout());

        add(BorderLayout.NORTH, new JLabel(
                bundle.getString("choicefmteditor.errormsg")));
        add(BorderLayout.CENTER, Box.createVerticalStrut(10));

        expertTF = new JTextField(s);

        expertTF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                prepareToUpdateBean();
            }
        });

        add(BorderLayout.SOUTH, expertTF);
    }


    ///////////////
    // The following code sorts the paired arrays so the data can be
    // consumed by ChoiceFormat constructor
    ///////////////

    /**
     * Sorts the specified input array into ascending numerical order, sorting
     * the output array in parallel fashion.
     *
     * @param x
     * @param s
     */
    private void sort(int[] x, Object[] s) {
        sort1(x, 0, x.length, s);
    }


    /**
     * Sorts the specified input sub-array into ascending numerical order,
     * sorting the output array in parallel fashion.
     *
     * @param x
     *            Lists available
     * @param off
     * @param len
     * @param s
     *            Object info to be sorted by above Integer list
     */
    private void sort1(int x[], int off, int len, Object[] s) {

        // Insertion sort on smallest arrays
        if (len < 7) {
            for (int i = off; i < len + off; i++) {
                for (int j = i; j > off && x[j - 1] > x[j]; j--) {
                    swap(x, j, j - 1);
                    swap(s, j, j - 1); // parallel array
                }
            }
            return;
        }

        // Choose a partition element, v
        int m = off + len / 2;
        if (len > 7) {
            int l = off;
            int n = off + len - 1;
            if (len > 40) {
                // Big arrays, pseudomedian of 9
                int g = len / 8;
                l = med3(x, l, l + g, l + 2 * g);
                m = med3(x, m - g, m, m + g);
                n = med3(x, n - 2 * g, n - g, n);
            }
            m = med3(x, l, m, n); // Mid-size, med of 3
        }
        int v = x[m];

        // Establish Invariant: v* (<v)* (>v)* v*
        int a = off;
        int b = a;
        int c = off + len - 1;
        int d = c;
        while (true) {
            while (b <= c && x[b] <= v) {
                if (x[b] == v) {
                    swap(x, a, b);
                    swap(s, a++, b);
                }
                b++;
            }
            while (c >= b && x[c] >= v) {
                if (x[c] == v) {
                    swap(x, c, d);
                    swap(s, c, d--);
                }
                c--;
            }
            if (b > c) {
                break;
            }
            swap(x, b, c);
            swap(s, b++, c--);
        }

        // Swap partition elements back to middle
        int s_len, n = off + len;
        s_len = Math.min(a - off, b - a);
        vecswap(x, off, b - s_len, s_len, s);
        s_len = Math.min(d - c, n - d - 1);
        vecswap(x, b, n - s_len, s_len, s);

        // Recursively sort non-partition-elements
        if ((s_len = b - a) > 1) {
            sort1(x, off, s_len, s);
        }
        if ((s_len = d - c) > 1) {
            sort1(x, n - s_len, s_len, s);
        }
    }

    /**
     * Swaps x[a] with x[b].
     *
     * @param x
     * @param a
     * @param b
     */
    private static void swap(int x[], int a, int b) {
        int t = x[a];
        x[a] = x[b];
        x[b] = t;
    }

    /**
     * Swaps x[a] with x[b] in the parallel Object array.
     *
     * @param x
     *            host of Object elements
     * @param a
     * @param b
     */
    private static void swap(Object x[], int a, int b) {
        Object t = x[a];
        x[a] = x[b];
        x[b] = t;
    }

    /**
     * Swap two  mutually-exclusive (not overlapping) ranges of the input
     * array. The first pair of arguments are the initial starting points of
     * each range, and the third element is the number of elements to be
     * swapped. The parallel array is swapped the same way.
     *
     * @param x
     * @param a
     * @param b
     * @param n
     * @param s
     */
    private static void vecswap(int x[], int a, int b, int n,
                                Object[] s) {
        for (int i = 0; i < n; i++, a++, b++) {
            swap(x, a, b);
            swap(s, a, b); // parallel array
        }
    }

    /**
     * Returns the index of the median of the three indexed integers.
     *
     * @param x
     * @param a
     * @param b
     * @param c
     */
    private static int med3(int x[], int a, int b, int c) {
        return (x[a] < x[b]
                ? (x[b] < x[c] ? b : x[a] < x[c] ? c : a)
                : (x[b] > x[c] ? b : x[a] > x[c] ? c : a));
    }

    // ChoiceFormat constants

    private final char QUOTE = '\'';
    private final String DEFAULT_FORMAT = "{0}";
    private static final String CHOICE_START = "{0,choice,";
    private static final String CHOICE_END = "}";

    private int choiceStart;
    private int choiceEnd;
}

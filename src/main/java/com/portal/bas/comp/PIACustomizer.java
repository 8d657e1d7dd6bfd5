/*
 * A bean customizer panel for choosing a data-dictionary field from a class-browser tree and
 * editing three settings of a PAppFieldComponent: model field description, display field
 * description and display format. The constructor puts the statically shared browser panel in the
 * centre and a small form below it; the data dictionary and the field-mapping properties load only
 * on the first construction that has a context. Tree selection builds dotted display and model
 * paths into the form, setObject loads the edited component's current values, and Apply validates
 * the format before writing all three back and firing property changes. The format button opens a
 * modal choice-format editor that returns its result to the format field.
 */
package com.portal.bas.comp;

import com.portal.bas.PAppFieldComponent;
import com.portal.bas.PClientContext;
import com.portal.pcm.EBufException;
import com.portal.pcm.PortalContext;
import com.portal.pfc.infranet.datadict.DDClass;
import com.portal.pfc.infranet.datadict.DDClassField;
import com.portal.pfc.infranet.datadict.DataDictionary;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class PIACustomizer extends JPanel implements Customizer, ActionListener, TreeSelectionListener {

    public PIACustomizer() {
        try {
            support = new PropertyChangeSupport(this);
            bundle = PIACustomizablePanel.getBundle(bundleName);

            PortalContext ctx = PCustomizerLogin.getContext();
            // Without a context the constructor returns here, so the text fields and the
            // buttons stay null.
            if (ctx == null) return;

            // The dictionary, browser panel and mapping properties are static, so they are built
            // once and shared by later instances. Those later instances only register themselves
            // as tree selection listeners on the existing panel.
            if (dd == null) {
                loadProperties();
                DataDictionary newDd = new DataDictionary(ctx);
                newDd.initAllFields();
                cbp = new PClassBrowserPanel(newDd, this);
                // dd is assigned only after the dictionary is initialised and the panel is built,
                // so a failure before this point leaves it null and the next construction tries
                // again.
                dd = newDd;
            } else {
                cbp.addTreeSelectionListener(this);
            }

            setLayout(new java.awt.BorderLayout());
            // The browser panel is static, so adding it here takes it away from any earlier
            // customizer that held it. A Swing component has only one parent.
            add(cbp, java.awt.BorderLayout.CENTER);

            displayFieldD = new JTextField(20);
            displayFieldF = new JTextField(20);
            modelFieldD = new JTextField(20);

            Font f = displayFieldD.getFont();
            displayFieldD.setFont(f.deriveFont(Font.BOLD));
            displayFieldF.setFont(f.deriveFont(Font.BOLD));
            modelFieldD.setFont(f.deriveFont(Font.BOLD));

            JPanel panel = new JPanel(new java.awt.GridBagLayout());
            JLabel mfd = new JLabel(bundle.getString("customizer.modelfielddescription.label"));
            JLabel dfd = new JLabel(bundle.getString("customizer.displayfielddescription.label"));
            dffB = new JButton(bundle.getString("customizer.displayfieldformat.button"));
            applyB = new JButton(bundle.getString("customizer.apply.button"));

            // Column 0 holds the two labels and the format button in rows 0 to 2. Column 1 holds
            // the matching text fields with a 15-pixel left gap.
            panel.add(mfd, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            panel.add(dfd, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            panel.add(dffB, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            panel.add(modelFieldD, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0));
            // Only the column-1 fields in rows 1 and 2 carry weightx 1.0, so column 1 takes the
            // extra width. modelFieldD shares that column and, with HORIZONTAL fill, widens as
            // well.
            panel.add(displayFieldD, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0));
            panel.add(displayFieldF, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0));

            // Row 3 holds the Apply button across both columns, keeping its natural size.
            panel.add(applyB, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            add(panel, java.awt.BorderLayout.SOUTH);

            dffB .addActionListener(this);
            applyB.addActionListener(this);

            setVisible(true);
        } catch (EBufException eBuf) {
            // On any failure the stack trace is printed and the panel is left only partly built.
            eBuf.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Any event source other than the Apply button is treated as the format button, because
        // only these two register this listener.
        if (e.getSource() == applyB) {
            applyChanges();
        } else {
            // The editor dialog is built the first time it is needed and reused after that.
            if (formatUI == null) {
                formatUI = new PChoiceFormatEditor();

                // The dialog is modal with no owner frame, so setVisible at the end of this method
                // blocks until Done hides the dialog.
                formatUIDlg = new JDialog((Frame)null, bundle.getString("customizer.displayfieldformat.dialogtitle"), true);
                formatUIDlg.getContentPane().setLayout(new java.awt.BorderLayout());
                formatUIDlg.getContentPane().add(formatUI, java.awt.BorderLayout.CENTER);

                JPanel panel = new JPanel(new java.awt.BorderLayout());
                JButton close = new JButton(bundle.getString("customizer.displayfieldformat.done.button"));
                panel.add(close, java.awt.BorderLayout.EAST);

                formatUIDlg.getContentPane().add(panel, java.awt.BorderLayout.SOUTH);

                close.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        formatUIDlg.setVisible(false);
                        // The editor's format reaches displayFieldF only through Done. Closing the
                        // dialog any other way leaves the field as it was.
                        displayFieldF.setText(formatUI.getFormat());
                    }
                });
            }

            // Each time the dialog opens, the editor is seeded with the current component and the
            // text now in the format field, including edits not yet applied.
            String currentFormat = displayFieldF.getText();

            formatUI.setObject(mField);
            formatUI.setFormat(currentFormat);

            formatUIDlg.pack();
            formatUIDlg.setVisible(true);
        }
    }

    public void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode tNode;
        DDClass classObj = null;
        DDClass lastSelectedClassObj = null;
        DDClassField currentClassFieldObj = null;

        // The selected node is the deepest field. The loop climbs from it to the root, prepending
        // each level so that the paths read from root to leaf.
        tNode = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
        DefaultMutableTreeNode nde;

        try {
            StringBuffer dispBuff = new StringBuffer(25);
            StringBuffer modelBuff = new StringBuffer(25);
            String s;
            int idx;

            String rootName = null;

            for (nde = tNode; nde != null; nde = (DefaultMutableTreeNode) nde.getParent()) {
                if (nde.isRoot()) {
                    classObj = (DDClass) nde.getUserObject();
                    rootName = classObj.getName();
                    if (isThisASubClass(rootName)) {
                        // For a root class with more than one "/" segment, the model path gets an
                        // inherited-info prefix. Classes under "/profile" use the form without an
                        // index; every other subclass gets index [0].
                        if (rootName.startsWith("/profile")) {
                            modelBuff.insert(0, "FldInheritedInfo.");
                        } else {
                            modelBuff.insert(0, "FldInheritedInfo[0].");
                        }
                    }
                } else {
                    currentClassFieldObj = (DDClassField) nde.getUserObject();

                    dispBuff.insert(0, '.');
                    modelBuff.insert(0, '.');

                    idx = currentClassFieldObj.getTypeIndex();
                    // For type index 9 or 10, the display path gets "[any]" and the model path
                    // "[0]". For example, field A of type 9 with child field B ends as "A[any].B"
                    // and "A[0].B".
                    if (idx == 9 || idx == 10) {
                        dispBuff.insert(0, "[any]");
                        modelBuff.insert(0, "[0]");
                    }

                    s = currentClassFieldObj.getJavaClassName();
                    // For non-custom fields, the first three characters are dropped from names
                    // beginning "PinFld", so "PinFldStatus" becomes "FldStatus".
                    if (!currentClassFieldObj.customField() && s.startsWith("PinFld")) {
                        s = s.substring(3);
                    }

                    dispBuff.insert(0, s);
                    modelBuff.insert(0, s);
                }
            }

            // This drops the trailing '.' left by the deepest field. If only the root is selected
            // the buffers are empty, setLength(-1) throws, and the catch leaves the text fields
            // unchanged.
            dispBuff.setLength(dispBuff.length()-1);
            modelBuff.setLength(modelBuff.length()-1);

            displayFieldD.setText(dispBuff.toString());

            // Only the model path goes through the properties mapping. The display path is shown
            // as built.
            String modelString = mapInputFlist(rootName, modelBuff.toString());
            modelFieldD.setText(modelString);

            // Moving the carets to 0 keeps the start of long paths visible.
            modelFieldD.setCaretPosition(0);
            displayFieldD.setCaretPosition(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////
    private void applyChanges() {

        String s = null;

        // Without a component from setObject, Apply does nothing.
        if (mField != null) {
            try {
                s = displayFieldF.getText();
                //	check the format string for errors
                MessageFormat formatter = new MessageFormat("");
                // applyPattern throws IllegalArgumentException on a malformed pattern. That
                // happens before any setter runs, so a bad format changes nothing on the
                // component.
                formatter.applyPattern(s);
                mField.setDisplayFieldFormat(s);
                // With null for both the old and new value the event still fires, because
                // PropertyChangeSupport suppresses only events whose non-null old value equals the
                // new one.
                support.firePropertyChange("displayFieldFormat", null, null);

                s = displayFieldD.getText();
                mField.setDisplayFieldDescription(s);
                support.firePropertyChange("displayFieldDescription", null, null);

                s = modelFieldD.getText();
                mField.setModelFieldDescription(s);
                support.firePropertyChange("modelFieldDescription", null, null);
            } catch (Exception ex) {
                // s holds the text read last, so the message shows the value being applied when
                // the failure came. Settings written before that point stay applied.
                Object[] args1 = {s};
                String errorMsg = MessageFormat.format(bundle.getString("customizer.displayfieldformat.errormsg"), args1);
                errorDlg(errorMsg, bundle.getString("customizer.displayfieldformat.errortitle"));
                ex.printStackTrace();
            }
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // support is created first in the constructor, with or without a context.
        support.addPropertyChangeListener(listener);
    }


    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }


    public void setObject(Object o) {
        // Objects that are not PAppFieldComponent are ignored, and the previous component stays in
        // place.
        if (o instanceof PAppFieldComponent) {
            mField = (PAppFieldComponent) o;

            try {
                // Exceptions here are swallowed silently, which includes a panel built without a
                // context whose text fields are null. mField is already replaced by then.
                String s = mField.getDisplayFieldDescription();

                displayFieldD.setText(s);

                s = mField.getModelFieldDescription();
                modelFieldD.setText(s);

                s = mField.getDisplayFieldFormat();
                displayFieldF.setText(s);

                displayFieldF.setCaretPosition(0);
                modelFieldD.setCaretPosition(0);
                displayFieldD.setCaretPosition(0);

                // The format button is enabled only for these four field types, and disabled for
                // every other component.
                if (mField instanceof PIAEnumField ||
                    mField instanceof PIAStringEnum ||
                    mField instanceof PIABooleanEnumField ||
                    mField instanceof PIAReadOnlyField) {

                    dffB.setEnabled(true);
                } else {
                    dffB.setEnabled(false);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * @param name
     */
    private boolean isThisASubClass(String name) {
        StringTokenizer stToken;

        // The name is split on "/" and counted. "/account" gives one token, so false; "/profile/x"
        // gives two, so true; "/" alone gives zero.
        stToken = new StringTokenizer(name, "/");
        return stToken.countTokens() > 1;
    }

    /**
     * @param storeClass
     * @param input
     */
    private String mapInputFlist(String storeClass, String input) {
        // The key is the root class name, a dot, then the model path. An entry for that key
        // replaces the path, and a missing key returns the path unchanged.
        String lookup = storeClass + "." + input;
        String match = props.getProperty(lookup);

        if (match == null) {
            return input;
        }
        return match;
    }

    private void loadProperties() {
        // The file is looked up next to this class. If it is missing the stream is null, load
        // throws, and the catch leaves props empty, so every mapping lookup returns its input.
        InputStream is = PIACustomizer.class.getResourceAsStream(PROPERTIES_FILE);

        try {
            props.load(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param errorMsg
     * @param errorTitle
     */
    private void errorDlg(String errorMsg, String errorTitle) {
        // Shows a modal error message with no owner frame.
        JOptionPane.showMessageDialog((Frame)null, errorMsg, errorTitle, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Runs the customizer standalone in its own frame.
     */
    public static void main (String[] args) {
        ResourceBundle bundle = PIACustomizablePanel.getBundle(bundleName);
        PClientContext.getServices().addResourceBundle("com.portal.app.comp.AppViewResources");
        // Builds the customizer only after the resource bundle is registered and okToExit(true) is
        // passed to PCustomizerLogin.
        PCustomizerLogin.okToExit(true);
        PIACustomizer custom = new PIACustomizer();
        JFrame f = new JFrame(bundle.getString("customizer.title"));
        f.getContentPane().add(custom);
        f.pack();
        f.show();
        // Closing the frame ends the whole process.
        f.addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            }
        );
    }

    static PortalContext context;
    /**
     * One browser panel serves every instance and is created by the first construction that has a
     * context.
     */
    static PClassBrowserPanel cbp;
    static DataDictionary dd = null;

    /**
     * Mapping from "rootClass.modelPath" to a replacement model path. It is filled once by
     * loadProperties and shared by all instances.
     */
    static Properties props = new Properties();
    private static final String PROPERTIES_FILE = "IAFieldMapping.properties";
    private static final String bundleName = "com.portal.bas.comp.IAViewResources";

    /**
     * The component being customised, set by setObject. Apply and the format editor act on it.
     */
    PAppFieldComponent mField;
    JTextField displayFieldD;
    JTextField modelFieldD;
    JTextField displayFieldF;
    JButton applyB;
    JButton dffB;

    PropertyChangeSupport support;

    PChoiceFormatEditor formatUI;
    JDialog formatUIDlg;
    ResourceBundle bundle = null;
}

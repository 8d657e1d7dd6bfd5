package com.portal.bas.comp;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pfc.infranet.datadict.DDClass;
import com.portal.pfc.infranet.datadict.DataDictionary;
import com.portal.pfc.infranetui.sce.ClassBrowserTree;
import com.portal.pfc.infranetui.sce.NewClassTree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This class is a panel that shows the classes and fields of a data
 * dictionary. On the left of the panel is a ClassBrowserTree
 * that lists the names of the classes in the data dictionary.
 * Clicking on an item in the tree opens beside it a tree that
 * lists the parent classes and their fields in a DDClass. Selections in
 * that tree are reported to the registered TreeSelectionListener.
 * <p>
 * Users of this class must instantiate with a DataDictionary.
 */
public class PClassBrowserPanel extends JPanel {

    private Vector fVectorofDDClassFieldForFirstList = new Vector(0, 1);
    private Vector fVectorofDDClassFieldForSecondList = new Vector(0, 1);
    private Vector fVectorofDDClassFieldForThirdList = new Vector(0, 1);
    private DataDictionary fDataDictionary;

    private ClassBrowserTree fClassBrowser;
    private JPanel fieldPanel;
    private int fClickActivate = 2;
    private TreeSelectionListener fTreeListener;
    private NewClassTree fNewClassTree;
    private String[] fClassList;
    private JScrollPane fClassTreeScrl;

    /**
     * Constructor.
     * @param dataDictionary the data dictionary to use as a data source
     * @param treeListener the listener for selections in the class tree
     */
    public PClassBrowserPanel(final DataDictionary dataDictionary,
                              TreeSelectionListener treeListener) {
        fTreeListener = treeListener;
        this.init(dataDictionary);
    }

    /**
     * Constructs this PClassBrowserPanel showing only the given classes.
     * @param dataDictionary the data dictionary to use as a data source
     * @param classesToDisplay the classes to list in the class browser
     */
    public PClassBrowserPanel(final DataDictionary dataDictionary,
                              String[] classesToDisplay) {
        fClassList = classesToDisplay;
        this.init(dataDictionary);
    }

    public void expandAndSelect(String ddclass) {
        expandAndSelect(ddclass, null);
    }

    public void expandAndSelect(String ddclass, String field) {
        TreePath tp = fClassBrowser.expandAndSelect(ddclass);
        if (null == tp) return;
        DDClass dc = (DDClass) ( (DefaultMutableTreeNode) tp.
                                 getLastPathComponent()).getUserObject();
        displayClassTree(dc);
        if (null == fNewClassTree) return;
        tp = fNewClassTree.expandAndSelect(field);
        Rectangle r = fNewClassTree.getPathBounds(tp);
        fClassTreeScrl.getViewport().scrollRectToVisible(r);
    }

    public void addTreeSelectionListener(TreeSelectionListener treeListener) {
        if (fNewClassTree != null) {
            fNewClassTree.removeTreeSelectionListener(fTreeListener);
            fNewClassTree.addTreeSelectionListener(treeListener);
        }
        fTreeListener = treeListener;
    }

    private void init(final DataDictionary dataDictionary) {
        fDataDictionary = dataDictionary;
        fClickActivate = 1;

        this.setLayout(new BorderLayout());

        BevelBorder raisedBorder = new BevelBorder(BevelBorder.RAISED,
            new Color(1, .9f, 1), new Color(1, .9f, 1));

        // SCROLL is in the WEST
        JScrollPane scrlPane = new JScrollPane();
        if (fClassList == null) {
            fClassBrowser = new ClassBrowserTree(dataDictionary);
        }
        else {
            fClassBrowser = new ClassBrowserTree(dataDictionary,
                fClassList);
        }
        fClassBrowser.addMouseListener(new MyMouseAdapter(fClassBrowser));
        scrlPane.getViewport().add(fClassBrowser);
        this.add(scrlPane, BorderLayout.WEST);

        fieldPanel = new JPanel(new BorderLayout());
        this.add(fieldPanel, BorderLayout.CENTER);
    }

    class MyMouseAdapter extends MouseAdapter {
        private JTree fInnerJTree;

        MyMouseAdapter(JTree tree) {
            fInnerJTree = tree;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == fClickActivate) {
                DefaultMutableTreeNode selectedNode = (
                    DefaultMutableTreeNode) fInnerJTree.
                    getLastSelectedPathComponent();
                if (selectedNode == null) return;
                DDClass classObj = (DDClass) selectedNode.getUserObject();
                try {
                    fDataDictionary.getPoid("/dd/objects");
                    FList clonedFList = classObj.getFList().deepClone();
                    DDClass doubleClickedClassObj = new DDClass(fDataDictionary, clonedFList);
                    displayClassTree(doubleClickedClassObj);
                } catch (ClassCastException ex) {
                    try {
                        DDClass doubleClickedClassObj = new DDClass(fDataDictionary, classObj.getFList());
                        displayClassTree(doubleClickedClassObj);
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    private void displayClassTree(DDClass doubleClickedClassObj) {

        try {
            doubleClickedClassObj.getName();

                fNewClassTree = new NewClassTree(doubleClickedClassObj, fDataDictionary);
                fClassTreeScrl = new JScrollPane(fNewClassTree);
                fieldPanel.removeAll();
                fieldPanel.add(BorderLayout.CENTER, fClassTreeScrl);
                fieldPanel.doLayout();
                fieldPanel.validate();
                fieldPanel.getParent().doLayout();
                fieldPanel.getParent().validate();
            if (fTreeListener != null) {
                fNewClassTree.addTreeSelectionListener(fTreeListener);
            }
        }
        catch (EBufException eb) {
            eb.printStackTrace();
            fNewClassTree = null;
            fieldPanel.removeAll();
            fieldPanel.revalidate();
            fieldPanel.repaint();
        }
    }
}

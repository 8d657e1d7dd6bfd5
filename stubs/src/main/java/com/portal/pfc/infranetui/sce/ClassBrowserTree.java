// Stand-in for the outside UI library's class tree (see README, "stubs"): the data dictionary's
// classes, each under the class its name extends (/payinfo/cc under /payinfo).
package com.portal.pfc.infranetui.sce;

import com.portal.pfc.infranet.datadict.DDClass;
import com.portal.pfc.infranet.datadict.DataDictionary;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ClassBrowserTree extends JTree {

    public ClassBrowserTree(DataDictionary dd) {
        this(dd, null);
    }

    /** Only the given classes, when a list is given. */
    public ClassBrowserTree(DataDictionary dd, String[] classes) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("/");
        List<String> only = classes == null ? null : Arrays.asList(classes);
        for (DDClass c : dd.getClasses()) {
            if (only == null || only.contains(c.toString())) {
                parentOf(root, c.toString()).add(new DefaultMutableTreeNode(c));
            }
        }
        setModel(new DefaultTreeModel(root));
        setRootVisible(false);
        setShowsRootHandles(true);
    }

    private static DefaultMutableTreeNode parentOf(DefaultMutableTreeNode root, String name) {
        DefaultMutableTreeNode best = root;
        for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements(); ) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            String other = String.valueOf(n.getUserObject());
            if (n != root && name.startsWith(other + "/") && other.length() > String.valueOf(best.getUserObject()).length()) {
                best = n;
            }
        }
        return best;
    }

    /** Selects and shows the class; the path of its node, or null. */
    public TreePath expandAndSelect(String className) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements(); ) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (n != root && String.valueOf(n.getUserObject()).equals(className)) {
                TreePath p = new TreePath(n.getPath());
                expandPath(p);
                setSelectionPath(p);
                scrollPathToVisible(p);
                return p;
            }
        }
        return null;
    }
}

// Stand-in for the outside UI library's field tree (see README, "stubs"): a class at the root and
// its fields below, the parts of arrays and substructures under them.
package com.portal.pfc.infranetui.sce;

import com.portal.pcm.EBufException;
import com.portal.pfc.infranet.datadict.DDClass;
import com.portal.pfc.infranet.datadict.DDClassField;
import com.portal.pfc.infranet.datadict.DataDictionary;

import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class NewClassTree extends JTree {

    public NewClassTree(DDClass ddClass, DataDictionary dd) throws EBufException {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(ddClass);
        addFields(root, ddClass.getFields());
        setModel(new DefaultTreeModel(root));
    }

    private static void addFields(DefaultMutableTreeNode parent, List<DDClassField> fields) throws EBufException {
        for (DDClassField f : fields) {
            DefaultMutableTreeNode n = new DefaultMutableTreeNode(f);
            parent.add(n);
            addFields(n, f.getFields());
        }
    }

    /** Selects and shows the first field of that name; the class itself for null. */
    public TreePath expandAndSelect(String field) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements(); ) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (field == null || String.valueOf(n.getUserObject()).equals(field)) {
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

// Stand-in for the outside UI library's tree combo box (see README, "stubs"): a combo box whose
// items are the nodes of a tree model in depth-first order, shown indented by depth; the root is
// left out unless it is made visible.
package com.portal.pfc.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class JComboTree extends JComboBox {

    private TreeModel mTree;
    private boolean mRootVisible = true;

    public JComboTree() {
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index,
                                                          boolean selected, boolean focus) {
                super.getListCellRendererComponent(list, value, index, selected, focus);
                if (index >= 0 && value instanceof TreeNode) {
                    setBorder(BorderFactory.createEmptyBorder(0, 12 * depth((TreeNode) value), 0, 0));
                }
                return this;
            }
        });
    }

    public void setModel(TreeModel tree) {
        mTree = tree;
        DefaultComboBoxModel items = new DefaultComboBoxModel();
        if (tree != null && tree.getRoot() != null) {
            add(items, tree.getRoot(), mRootVisible);
        }
        setModel(items);
    }

    private void add(DefaultComboBoxModel items, Object node, boolean show) {
        if (show) {
            items.addElement(node);
        }
        for (int i = 0; i < mTree.getChildCount(node); i++) {
            add(items, mTree.getChild(node, i), true);
        }
    }

    private int depth(TreeNode node) {
        int d = mRootVisible ? 0 : -1;
        for (TreeNode n = node.getParent(); n != null; n = n.getParent()) {
            d++;
        }
        return Math.max(d, 0);
    }

    public void setRootVisible(boolean visible) {
        mRootVisible = visible;
        if (mTree != null) {
            setModel(mTree);
        }
    }
}

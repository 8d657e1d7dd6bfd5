// Stand-in for the outside library's branding tree node (see README, "stubs"): a node that holds a
// scope entry; the root of the tree from CredentialHelper is a dummy node above the brands.
package com.portal.permission;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class ScopeEntryTreeNode extends DefaultMutableTreeNode {

    private final ScopeEntryPoint mEntry;
    private final boolean mDummy;

    ScopeEntryTreeNode(ScopeEntryPoint entry, boolean dummy) {
        super(entry);
        mEntry = entry;
        mDummy = dummy;
    }

    public ScopeEntryPoint getScopeEntry() {
        return mEntry;
    }

    public boolean isDummy() {
        return mDummy;
    }

    /**
     * Puts every brand under the brand whose account is its parent (see CredentialHelper) and
     * returns the root to show: the only brand left at the top instead of a dummy root above it.
     */
    public static ScopeEntryTreeNode exaltParents(ScopeEntryTreeNode root) {
        List<ScopeEntryTreeNode> nodes = new ArrayList<>();
        for (Enumeration e = root.children(); e.hasMoreElements(); ) {
            nodes.add((ScopeEntryTreeNode) e.nextElement());
        }
        for (ScopeEntryTreeNode n : nodes) {
            for (ScopeEntryTreeNode p : nodes) {
                if (p != n && p.mEntry.getBillingGroupParent() != null
                        && p.mEntry.getBillingGroupParent().equals(n.mEntry.mParentBrand)) {
                    p.add(n);
                }
            }
        }
        if (root.isDummy() && root.getChildCount() == 1) {
            ScopeEntryTreeNode only = (ScopeEntryTreeNode) root.getChildAt(0);
            only.removeFromParent();
            return only;
        }
        return root;
    }

    /** Sorts the children of every node by name. */
    public static void sortChildren(ScopeEntryTreeNode node) {
        List<ScopeEntryTreeNode> kids = new ArrayList<>();
        for (Enumeration e = node.children(); e.hasMoreElements(); ) {
            kids.add((ScopeEntryTreeNode) e.nextElement());
        }
        kids.sort(Comparator.comparing(n -> String.valueOf(n.mEntry.getScopedEntryName())));
        node.removeAllChildren();
        for (ScopeEntryTreeNode k : kids) {
            node.add(k);
            sortChildren(k);
        }
    }
}

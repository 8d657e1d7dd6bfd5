package com.portal.bas.comp;

import java.util.Hashtable;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * <code>PGroupTreeModel</code> interface for tree models of group trees.
 */
public interface PGroupTreeModel extends TreeModel
{
	public void clear();
	public void loadTreeFromHashtable(Hashtable elems);
	/**
	 * Takes no arguments, unlike loadTreeFromHashtable, so it works only from the model's current
	 * state.
	 */
	public void reload();
	public TreeNode[] getPathToRoot(TreeNode target);
}

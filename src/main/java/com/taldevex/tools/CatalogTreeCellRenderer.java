package com.taldevex.tools;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a catalog node with the icon of its CatalogNodeData, and the "not loaded yet" marker (a
 * Boolean user object) as the wait message.
 */
public class CatalogTreeCellRenderer extends DefaultTreeCellRenderer {
	private String waitMessage;

	public CatalogTreeCellRenderer(String waitMessage) {
		this.waitMessage = waitMessage;
	}

	public Component getTreeCellRendererComponent(
		JTree tree,
		Object value,
		boolean selected,
		boolean expanded,
		boolean leaf,
		int row,
		boolean hasFocus) {
		Object userObject = null;
		if (value instanceof DefaultMutableTreeNode)
			userObject = ((DefaultMutableTreeNode) value).getUserObject();
		// The value is swapped before the super call, so the placeholder node is drawn as the wait
		// message.
		if (userObject instanceof Boolean)
			value = waitMessage;
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// Set after super, so it replaces the default leaf or folder icon; a null icon keeps the
		// default.
		if (userObject instanceof CatalogNodeData
			&& ((CatalogNodeData) userObject).getIcon() != null)
			setIcon(((CatalogNodeData) userObject).getIcon());
		return this;
	}
}

package com.taldevex.tools;

import java.sql.SQLException;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Loads the children of an expanded catalog node away from the event thread, then tells the
 * panel's tree model on the event thread that the node's children changed.
 */
public class ChildLoadThread extends Thread {
	private CatalogTreePanel panel;
	private DefaultMutableTreeNode node;

	public ChildLoadThread(CatalogTreePanel panel, DefaultMutableTreeNode node) {
		this.panel = panel;
		this.node = node;
	}

	public void run() {
		try {
			// loadChildren runs on this worker thread. Only the model event goes to the event
			// thread, and only when loadChildren returns true.
			if (panel.loadChildren(node)) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						panel.treeModel.nodeStructureChanged(node);
					}
				});
			}
		} catch (SQLException sqe) {
		}
	}
}

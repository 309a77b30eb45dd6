package com.taldevex.tools;

import javax.swing.Icon;

/**
 * The user object of a catalog tree node: its icon, an optional value and the label shown.
 */
public class CatalogNodeData {
	private Icon icon;
	private Object data;
	private String label;

	public CatalogNodeData(Icon icon, Object data, String label) {
		this.icon = icon;
		this.data = data;
		this.label = label;
	}

	public Icon getIcon() {
		return icon;
	}

	/**
	 * The tree draws the node's text from toString, so label is what the user sees.
	 */
	public String toString() {
		return label;
	}
}

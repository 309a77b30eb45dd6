package com.taldevex.tools;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * One segment of a dotted property key in the settings tree.
 */
public class PropertyNode extends DefaultMutableTreeNode {

    public PropertyNode(String name) {
        super(name);
    }

    public String getName() {
        // Assumes the node was made with a String name.
        return (String) getUserObject();
    }

    /**
     * The child with this name, or null.
     */
    public PropertyNode findChild(String name) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must be a PropertyNode; the first child with an equal name is returned.
            PropertyNode child = (PropertyNode) getChildAt(i);
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }
}

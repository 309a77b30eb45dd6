/*
 * Builds a Swing tree model from dotted property keys, with one node per segment under a root
 * named "properties", and turns the tree back into dotted names. Keys with a shared prefix share
 * nodes because addProperty reuses any child that findChild matches.
 */
package com.taldevex.tools;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

public class PropertyTreeModel extends DefaultTreeModel {

    public PropertyTreeModel() {
        super(new PropertyNode("properties"));
    }

    public void addProperty(String key) {
        // Empty segments are dropped, so "a..b" gives the same path as "a.b".
        StringTokenizer tokens = new StringTokenizer(key, ".", false);
        PropertyNode parent = (PropertyNode) getRoot();
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            PropertyNode node = parent.findChild(token);
            if (node == null) {
                node = new PropertyNode(token);
                insertNodeInto(node, parent, parent.getChildCount());
            }
            parent = node;
        }
    }

    public Vector getAllPropertyNames() {
        Vector names = new Vector();
        collectNames("", names, (PropertyNode) getRoot());
        return names;
    }

    /**
     * Pre-order walk that also lists inner nodes, so the keys "db.url" and "db.user" give "db",
     * "db.url", "db.user".
     */
    public void collectNames(String parent, Vector names, PropertyNode node) {
        int count = node.getChildCount();
        for (int i = 0; i < count; i++) {
            PropertyNode child = (PropertyNode) node.getChildAt(i);
            String name = child.getName();
            String key;
            if (parent.length() == 0) {
                key = name;
            } else {
                key = parent + "." + name;
            }
            names.addElement(key);
            collectNames(key, names, child);
        }
    }
}

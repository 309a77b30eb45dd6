package com.taldevex.util;

import com.taldevex.btree.BtreeKey;

/**
 * An entry of a btree level as utilCheckIndex records it: the page and position of a key, the key,
 * the child page it leads to, and the entry of the level above that led to its page.
 */
public class TreeNode {

    int pageId;
    int pos;
    BtreeKey key;
    int childPageId;
    /**
     * Following the parent links climbs through the entries above that led to this page.
     */
    TreeNode parent;

    /**
     * References are stored as given; key is not copied.
     */
    public TreeNode(int pageId, int pos, BtreeKey key, int childPageId, TreeNode parent) {
        this.pageId = pageId;
        this.pos = pos;
        this.key = key;
        this.childPageId = childPageId;
        this.parent = parent;
    }
}

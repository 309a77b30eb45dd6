/*
 * Stand-in for the database engine: the control page of a btree. Its ring goes on to the root,
 * then the pages of each level below from left to right, the leaves last.
 */
package com.taldevex.btree;

import com.taldevex.dpage.dpageChainedPage;

public class btreeControlPage extends dpageChainedPage {

    public btreeControlPage(int pageId) {
        super(pageId);
    }

    /**
     * The node pages of the tree.
     */
    public int getPageCount() {
        return buffer().getInt(16);
    }

    public int getLeafPageCount() {
        return buffer().getInt(20);
    }

    public int getRootPageId() {
        return buffer().getInt(24);
    }

    public String toString() {
        return "BtreeControlPage: pageId=" + getPageId() + " root=" + getRootPageId() + " pages=" + getPageCount() +
            " leafPages=" + getLeafPageCount();
    }
}

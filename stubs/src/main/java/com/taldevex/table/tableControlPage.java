/*
 * Stand-in for the database engine: the control page of a table, heading the ring of its data
 * pages.
 */
package com.taldevex.table;

import com.taldevex.dpage.dpageChainedPage;

public class tableControlPage extends dpageChainedPage {

    public tableControlPage(int pageId) {
        super(pageId);
    }

    public int getRowCount() {
        return buffer().getInt(16);
    }

    /**
     * The pages of the main ring, the control page included.
     */
    public int getPageCount() {
        return buffer().getInt(20);
    }

    public int getExtendPageId() {
        return buffer().getInt(24);
    }

    public int getLobPageId() {
        return buffer().getInt(28);
    }
}

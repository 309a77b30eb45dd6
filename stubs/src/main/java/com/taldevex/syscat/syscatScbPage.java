/*
 * Stand-in for the database engine: the SCB page, holding the control page ids of the catalog's
 * btrees in slots 1 to 33.
 */
package com.taldevex.syscat;

import com.taldevex.dpage.dpageChainedPage;

public class syscatScbPage extends dpageChainedPage {

    public static final int SLOTS = 33;

    public syscatScbPage(int pageId) {
        super(pageId);
    }

    public int getCatalogRootPageId(int slot) {
        return buffer().getInt(16 + 4 * slot);
    }
}

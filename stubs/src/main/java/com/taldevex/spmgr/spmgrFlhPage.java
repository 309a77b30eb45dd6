/*
 * Stand-in for the database engine: the free-list head page of a file, which heads the ring of
 * its free pages.
 */
package com.taldevex.spmgr;

import com.taldevex.dpage.dpageChainedPage;

public class spmgrFlhPage extends dpageChainedPage {

    public spmgrFlhPage(int pageId) {
        super(pageId);
    }
}

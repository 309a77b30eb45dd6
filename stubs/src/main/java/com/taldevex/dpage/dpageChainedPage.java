/*
 * Stand-in for the database engine: a page linked to its next and previous pages in a ring.
 */
package com.taldevex.dpage;

import com.taldevex.cache.cacheIPageFactory;
import com.taldevex.cache.cacheManager;
import com.taldevex.cache.cachePage;
import com.taldevex.dbexcp.dbexcpException;

public class dpageChainedPage extends cachePage {

    public dpageChainedPage(int pageId) {
        super(pageId);
    }

    public int getNextPageId() {
        return buffer().getInt(8);
    }

    public int getPrevPageId() {
        return buffer().getInt(12);
    }

    public dpageChainedPage getNextPage(cacheIPageFactory factory) throws dbexcpException {
        return (dpageChainedPage) cacheManager.getCacheManager().getPage(getNextPageId(), factory);
    }

    public dpageChainedPage getPrevPage(cacheIPageFactory factory) throws dbexcpException {
        return (dpageChainedPage) cacheManager.getCacheManager().getPage(getPrevPageId(), factory);
    }
}

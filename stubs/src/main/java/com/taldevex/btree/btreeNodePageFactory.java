/*
 * Stand-in for the database engine: makes btree node page objects.
 */
package com.taldevex.btree;

import com.taldevex.cache.cacheIPageFactory;
import com.taldevex.cache.cachePage;

public class btreeNodePageFactory implements cacheIPageFactory {

    public cachePage makePage(int pageId) {
        return new BtreeNodePage(pageId);
    }
}

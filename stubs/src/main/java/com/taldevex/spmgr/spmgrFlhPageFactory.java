/*
 * Stand-in for the database engine: makes free-list head page objects.
 */
package com.taldevex.spmgr;

import com.taldevex.cache.cacheIPageFactory;
import com.taldevex.cache.cachePage;

public class spmgrFlhPageFactory implements cacheIPageFactory {

    public cachePage makePage(int pageId) {
        return new spmgrFlhPage(pageId);
    }
}

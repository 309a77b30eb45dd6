/*
 * Stand-in for the database engine: makes table control page objects.
 */
package com.taldevex.table;

import com.taldevex.cache.cacheIPageFactory;
import com.taldevex.cache.cachePage;

public class tableControlPageFactory implements cacheIPageFactory {

    public cachePage makePage(int pageId) {
        return new tableControlPage(pageId);
    }
}

/*
 * Stand-in for the database engine: makes btree control page objects.
 */
package com.taldevex.btree;

import com.taldevex.cache.cacheIPageFactory;
import com.taldevex.cache.cachePage;

public class btreeControlPageFactory implements cacheIPageFactory {

    public cachePage makePage(int pageId) {
        return new btreeControlPage(pageId);
    }
}

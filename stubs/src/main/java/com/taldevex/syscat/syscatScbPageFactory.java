/*
 * Stand-in for the database engine: makes SCB page objects.
 */
package com.taldevex.syscat;

import com.taldevex.cache.cacheIPageFactory;
import com.taldevex.cache.cachePage;

public class syscatScbPageFactory implements cacheIPageFactory {

    public cachePage makePage(int pageId) {
        return new syscatScbPage(pageId);
    }
}

/*
 * Stand-in for the database engine: makes page zero objects.
 */
package com.taldevex.dpage;

import com.taldevex.cache.cacheIPageFactory;
import com.taldevex.cache.cachePage;

public class dpageZeroFactory implements cacheIPageFactory {

    public cachePage makePage(int pageId) {
        return new dpageZero(pageId);
    }
}

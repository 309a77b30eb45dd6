/*
 * Stand-in for the database engine: the header page of a database (page 1 of its first file). After
 * the page header it holds the start locator of the log, a long.
 */
package com.taldevex.syscat;

import com.taldevex.cache.cachePage;

public class syscatHeader extends cachePage {

    public syscatHeader(int pageId) {
        super(pageId);
    }

    public long getStartLocator() {
        return buffer().getLong(HEADER_SIZE);
    }

    public void setStartLocator(long startLocator) {
        buffer().putLong(HEADER_SIZE, startLocator);
    }
}

/*
 * Stand-in for the database engine: makes the page object of a page id, filled afterwards from the
 * page image.
 */
package com.taldevex.cache;

public interface cacheIPageFactory {

    public cachePage makePage(int pageId);
}

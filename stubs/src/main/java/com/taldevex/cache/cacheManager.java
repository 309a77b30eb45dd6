/*
 * Stand-in for the database engine: its page cache. Pages come from the page image of the current
 * database, each read into a new page object.
 */
package com.taldevex.cache;

import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.session.sessionManager;
import java.io.IOException;

public class cacheManager {

    private static cacheManager instance = new cacheManager();

    public static cacheManager getCacheManager() {
        return instance;
    }

    public cachePage getPage(int pageId, cacheIPageFactory factory) throws dbexcpException {
        cachePage page = factory.makePage(pageId);
        try {
            sessionManager.getCurrentDatabase().getDatabaseFile(pageId).readPage(page);
        } catch (IOException ex) {
            throw new dbexcpException(0, "IOException ON Page " + pageId, "ZZZ00", 99999);
        }
        page.setState(1);
        return page;
    }

    /**
     * Page zero of a file; the image has one for each file, so create changes nothing.
     */
    public cachePage getPageZero(int pageId, cacheIPageFactory factory, boolean create) throws dbexcpException {
        return getPage(pageId, factory);
    }

    /**
     * Writes the page into its file of the image at once.
     */
    public void forceWrite(cachePage page) throws dbexcpException {
        try {
            sessionManager.getCurrentDatabase().getDatabaseFile(page.getPageId()).writePage(page);
        } catch (IOException ex) {
            throw new dbexcpException(0, "IOException ON Page " + page.getPageId(), "ZZZ00", 99999);
        }
    }

    /**
     * Pages are written into the image as they are written: none wait in the cache.
     */
    public void syncDataPages() {
    }

    /**
     * HSQLDB writes its buffers with a checkpoint.
     */
    public void writeAllBuffersAndCheckpoint() throws dbexcpException {
        sessionManager.getCurrentDatabase().execute("CHECKPOINT");
    }
}

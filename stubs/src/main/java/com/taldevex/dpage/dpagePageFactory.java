/*
 * Stand-in for the database engine: makes the page object that fits the type of the page in the
 * page image.
 */
package com.taldevex.dpage;

import com.taldevex.btree.BtreeNodePage;
import com.taldevex.btree.btreeControlPage;
import com.taldevex.cache.cacheIPageFactory;
import com.taldevex.cache.cachePage;
import com.taldevex.session.sessionManager;
import com.taldevex.spmgr.spmgrFlhPage;
import com.taldevex.syscat.syscatScbPage;
import com.taldevex.table.tableControlPage;
import com.taldevex.table.tableVersionPage;
import java.nio.ByteBuffer;

public class dpagePageFactory implements cacheIPageFactory {

    /**
     * Page types of the image.
     */
    public static final int ZERO = 0, HEADER = 1, FLH = 2, SCB = 3, TABLE_CONTROL = 4, BTREE_CONTROL = 5,
        BTREE_NODE = 6, TABLE_DATA = 10;

    public cachePage makePage(int pageId) {
        byte[] bytes = null;
        try {
            bytes = sessionManager.getCurrentDatabase().getDatabaseFile(pageId).getPageBytes(pageId);
        } catch (Exception ex) {
        }
        switch (bytes == null ? -1 : ByteBuffer.wrap(bytes).getInt(4)) {
            case FLH:
                return new spmgrFlhPage(pageId);
            case SCB:
                return new syscatScbPage(pageId);
            case TABLE_CONTROL:
                return new tableControlPage(pageId);
            case BTREE_CONTROL:
                return new btreeControlPage(pageId);
            case BTREE_NODE:
                return new BtreeNodePage(pageId);
            case TABLE_DATA:
                return new tableVersionPage(pageId);
            default:
                return new dpageChainedPage(pageId);
        }
    }
}

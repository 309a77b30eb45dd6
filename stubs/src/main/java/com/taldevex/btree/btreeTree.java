/*
 * Stand-in for the database engine: a btree, read from the page image.
 */
package com.taldevex.btree;

import com.taldevex.cache.cacheManager;
import com.taldevex.collxn.collxnIEnumerator;
import com.taldevex.collxn.collxnVector;
import com.taldevex.dbexcp.dbexcpException;

public class btreeTree {

    private int controlPageId;

    public btreeTree(int controlPageId) {
        this.controlPageId = controlPageId;
    }

    /**
     * The leaf keys from the first on; the stand-in takes no start key (null).
     */
    public collxnIEnumerator scan(BtreeKey start) throws dbexcpException {
        cacheManager cache = cacheManager.getCacheManager();
        btreeControlPageFactory controlFactory = new btreeControlPageFactory();
        btreeNodePageFactory nodeFactory = new btreeNodePageFactory();
        btreeControlPage control = (btreeControlPage) cache.getPage(controlPageId, controlFactory);
        BtreeNodePage node = (BtreeNodePage) cache.getPage(control.getRootPageId(), nodeFactory);
        while (!node.isLeafPage()) {
            node = (BtreeNodePage) cache.getPage(node.getKey(0).getChildPageId(), nodeFactory);
        }
        collxnVector keys = new collxnVector(100);
        while (node.getPageId() != controlPageId) {
            for (int i = 0; i < node.getKeyCount(); i++) {
                keys.addElement(node.getKey(i));
            }
            node = (BtreeNodePage) node.getNextPage(nodeFactory);
        }
        return keys.elements();
    }
}

/*
 * Stand-in for the database engine: a node page of a btree: its flags (leaf, root, end of its
 * level), its key count, the descending columns, then the keys.
 */
package com.taldevex.btree;

import com.taldevex.dpage.dpageChainedPage;
import java.nio.ByteBuffer;

public class BtreeNodePage extends dpageChainedPage {

    public static final int LEAF = 1, ROOT = 2, END = 4, KEYS = 28;

    public BtreeNodePage(int pageId) {
        super(pageId);
    }

    public boolean isLeafPage() {
        return (buffer().getInt(16) & LEAF) != 0;
    }

    public boolean isRootPage() {
        return (buffer().getInt(16) & ROOT) != 0;
    }

    public boolean isEndPage() {
        return (buffer().getInt(16) & END) != 0;
    }

    public int getKeyCount() {
        return buffer().getInt(20);
    }

    public BtreeKey getKey(int pos) {
        ByteBuffer in = buffer();
        in.position(KEYS);
        BtreeKey key = null;
        for (int i = 0; i <= pos; i++) {
            key = BtreeKey.read(in, in.getInt(24));
        }
        return key;
    }
}

/*
 * Stand-in for the database engine: a data page of a table (page type 10). After its record
 * count and extend range come the rows, each as its length and its fields.
 */
package com.taldevex.table;

import com.taldevex.dpage.dpageChainedPage;
import java.nio.ByteBuffer;

public class tableVersionPage extends dpageChainedPage {

    public static final int ROWS = 28;

    public tableVersionPage(int pageId) {
        super(pageId);
    }

    public int getRecordCount() {
        return buffer().getInt(16);
    }

    public int getExtendStart() {
        return buffer().getInt(20);
    }

    public int getExtendEnd() {
        return buffer().getInt(24);
    }

    /**
     * The bytes at the row of slot slot, or null when the page has no such row.
     */
    ByteBuffer getRow(int slot) {
        if (getPageType() != 10 || slot < 0 || slot >= getRecordCount()) {
            return null;
        }
        ByteBuffer in = buffer();
        in.position(ROWS);
        for (int i = 0; i < slot; i++) {
            in.position(in.position() + 4 + in.getInt());
        }
        in.getInt();
        return in;
    }
}

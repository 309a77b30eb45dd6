/*
 * Stand-in for the database engine: reads the rows of a table from the page image by row
 * pointer.
 */
package com.taldevex.table;

import com.taldevex.buffer.FieldValue;
import com.taldevex.cache.cacheIPageFactory;
import com.taldevex.cache.cacheManager;
import com.taldevex.cache.cachePage;
import com.taldevex.dbexcp.dbexcpException;
import java.nio.ByteBuffer;

public class TableReader {

    private tableControlPage control;

    public TableReader(int tablePage) throws dbexcpException {
        control = (tableControlPage) cacheManager.getCacheManager().getPage(tablePage, new tableControlPageFactory());
    }

    public int getRowCount() {
        return control.getRowCount();
    }

    /**
     * Fills row with the values of the row at rp; false when there is no row there.
     */
    public boolean fetchRow(RowPointer rp, Row row) throws dbexcpException {
        tableVersionPage page = (tableVersionPage) cacheManager.getCacheManager().getPage(rp.getPageId(),
            new cacheIPageFactory() {
                public cachePage makePage(int pageId) {
                    return new tableVersionPage(pageId);
                }
            });
        ByteBuffer in = page.getRow(rp.getSlot());
        if (in == null) {
            return false;
        }
        FieldValue[] values = new FieldValue[in.getShort()];
        for (int i = 0; i < values.length; i++) {
            values[i] = FieldValue.read(in);
        }
        row.setValues(values);
        return true;
    }

    public void close() {
    }
}

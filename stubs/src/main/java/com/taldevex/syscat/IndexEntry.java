/*
 * Stand-in for the database engine: an index of the system catalog, with its btree's control
 * page.
 */
package com.taldevex.syscat;

public class IndexEntry extends CatalogEntry {

    protected int getCatalogSlot() {
        return INDEXES;
    }

    public int getTableId() {
        return tableId;
    }

    public int getControlPageId() {
        return page;
    }

    public int getIndexType() {
        return type;
    }
}

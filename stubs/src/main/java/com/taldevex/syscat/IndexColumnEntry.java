/*
 * Stand-in for the database engine: a column of an index in the system catalog; position counts
 * from 0, sort order 1 is descending.
 */
package com.taldevex.syscat;

public class IndexColumnEntry extends CatalogEntry {

    protected int getCatalogSlot() {
        return INDEX_COLUMNS;
    }

    public int getColumnId() {
        return columnId;
    }

    public int getPosition() {
        return position;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }
}

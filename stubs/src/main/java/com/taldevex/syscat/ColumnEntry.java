/*
 * Stand-in for the database engine: a column of the system catalog; its id is its ordinal
 * position and its SQL type a java.sql.Types code.
 */
package com.taldevex.syscat;

public class ColumnEntry extends CatalogEntry {

    protected int getCatalogSlot() {
        return COLUMNS;
    }

    public int getSqlType() {
        return type;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }
}

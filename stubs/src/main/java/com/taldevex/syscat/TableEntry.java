/*
 * Stand-in for the database engine: a table of the system catalog, with its control page.
 */
package com.taldevex.syscat;

public class TableEntry extends CatalogEntry {

    protected int getCatalogSlot() {
        return TABLES;
    }

    public int getTablePage() {
        return page;
    }
}

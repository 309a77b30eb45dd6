/*
 * Stand-in for the database engine: a cursor over the tables of the system catalog. Past the last
 * row it stays on the last row.
 */
package com.taldevex.syscat;

import com.taldevex.collxn.collxnVector;
import com.taldevex.dbexcp.dbexcpException;

public class syscatTableCatalog {

    protected collxnVector entries;
    private collxnVector schemas;
    protected int row;

    public void open() throws dbexcpException {
        entries = entries();
        schemas = new SchemaEntry().getEntries(0);
        row = -1;
    }

    protected collxnVector entries() throws dbexcpException {
        return new TableEntry().getEntries(0);
    }

    public boolean next() {
        if (row + 1 >= entries.size()) {
            return false;
        }
        row++;
        return true;
    }

    public void close() {
    }

    protected CatalogEntry entry() {
        return (CatalogEntry) entries.elementAt(Math.max(row, 0));
    }

    public int getTableType() {
        return entry().type;
    }

    public int getStorageType() {
        return entry().storageType;
    }

    public String getSchemaName() {
        for (int i = 0; i < schemas.size(); i++) {
            if (((SchemaEntry) schemas.elementAt(i)).getId() == entry().schemaId) {
                return ((SchemaEntry) schemas.elementAt(i)).getName();
            }
        }
        return null;
    }

    public String getTableName() {
        return entry().name;
    }

    public int getFirstPageId() {
        return entry().page;
    }
}

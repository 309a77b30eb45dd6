/*
 * Stand-in for the database engine: looks up tables and indexes in the system catalog.
 */
package com.taldevex.syscat;

import com.taldevex.collxn.collxnVector;
import com.taldevex.dbexcp.dbexcpException;

public class CatalogLookup {

    public static TableEntry findTable(String schemaName, String tableName) throws dbexcpException {
        collxnVector schemas = new SchemaEntry().getEntries(0);
        collxnVector tables = new TableEntry().getEntries(0);
        for (int i = 0; i < schemas.size(); i++) {
            SchemaEntry schema = (SchemaEntry) schemas.elementAt(i);
            for (int j = 0; schema.getName().equals(schemaName) && j < tables.size(); j++) {
                TableEntry table = (TableEntry) tables.elementAt(j);
                if (table.getSchemaId() == schema.getId() && table.getName().equals(tableName)) {
                    return table;
                }
            }
        }
        return null;
    }

    public static IndexEntry findIndex(int tableId, String indexName) throws dbexcpException {
        collxnVector indexes = new IndexEntry().getEntries(0);
        for (int i = 0; i < indexes.size(); i++) {
            IndexEntry index = (IndexEntry) indexes.elementAt(i);
            if (index.getTableId() == tableId && index.getName().equals(indexName)) {
                return index;
            }
        }
        return null;
    }
}

/*
 * Stand-in for the database engine: an entry of the system catalog, from the catalog that the
 * stand-in reads from HSQLDB when it lays out the page image.
 */
package com.taldevex.syscat;

import com.taldevex.collxn.collxnVector;
import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.session.sessionManager;
import java.util.Vector;

public abstract class CatalogEntry {

    /**
     * Catalog root slots of the entries.
     */
    public static final int SCHEMAS = 1, TABLES = 2, COLUMNS = 3, INDEXES = 4, INDEX_COLUMNS = 5;

    public int id, schemaId, tableId, indexId, columnId, position, sortOrder, type, storageType, page;
    public String name;

    protected abstract int getCatalogSlot();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSchemaId() {
        return schemaId;
    }

    /**
     * All entries of this kind (mode 0), those of this entry's table (1), or of its table and
     * index (2).
     */
    public collxnVector getEntries(int mode) throws dbexcpException {
        Vector all = sessionManager.getCurrentDatabase().getCatalog(getCatalogSlot());
        collxnVector entries = new collxnVector(all.size());
        for (int i = 0; i < all.size(); i++) {
            CatalogEntry entry = (CatalogEntry) all.elementAt(i);
            if ((mode < 1 || entry.tableId == tableId) && (mode < 2 || entry.indexId == indexId)) {
                entries.addElement(entry);
            }
        }
        return entries;
    }
}

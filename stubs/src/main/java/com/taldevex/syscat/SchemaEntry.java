/*
 * Stand-in for the database engine: a schema of the system catalog.
 */
package com.taldevex.syscat;

public class SchemaEntry extends CatalogEntry {

    protected int getCatalogSlot() {
        return SCHEMAS;
    }
}

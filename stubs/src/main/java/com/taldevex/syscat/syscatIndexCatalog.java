/*
 * Stand-in for the database engine: a cursor over the indexes of the system catalog.
 */
package com.taldevex.syscat;

import com.taldevex.collxn.collxnVector;
import com.taldevex.dbexcp.dbexcpException;

public class syscatIndexCatalog extends syscatTableCatalog {

    protected collxnVector entries() throws dbexcpException {
        return new IndexEntry().getEntries(0);
    }

    public int getIndexId() {
        return entry().id;
    }

    public String getIndexName() {
        return entry().name;
    }
}

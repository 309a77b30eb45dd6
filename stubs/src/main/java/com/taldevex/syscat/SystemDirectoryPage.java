/*
 * Stand-in for the database engine: the system directory page, which is the SCB page: slots 1
 * to 33 hold the control pages of the catalog's btrees.
 */
package com.taldevex.syscat;

public class SystemDirectoryPage extends syscatScbPage {

    public SystemDirectoryPage(int pageId) {
        super(pageId);
    }

    public int getIndexControlPage(int slot) {
        return getCatalogRootPageId(slot);
    }
}

/*
 * Stand-in for the database engine: reads the system directory page (page 3).
 */
package com.taldevex.syscat;

import com.taldevex.cache.cacheIPageFactory;
import com.taldevex.cache.cacheManager;
import com.taldevex.cache.cachePage;
import com.taldevex.dbexcp.dbexcpException;

public class SystemDirectory {

    public static SystemDirectoryPage getDirectoryPage() throws dbexcpException {
        return (SystemDirectoryPage) cacheManager.getCacheManager().getPage(3, new cacheIPageFactory() {
            public cachePage makePage(int pageId) {
                return new SystemDirectoryPage(pageId);
            }
        });
    }
}

/*
 * Stand-in for the database engine: reads the header page of the current database.
 */
package com.taldevex.syscat;

import com.taldevex.cache.cacheIPageFactory;
import com.taldevex.cache.cacheManager;
import com.taldevex.cache.cachePage;
import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.file.fileHandle;

public class syscatHeaderAccess {

    public static syscatHeader getHeader() throws dbexcpException {
        return (syscatHeader) cacheManager.getCacheManager().getPage(new fileHandle(0).getPageId(1),
            new cacheIPageFactory() {
                public cachePage makePage(int pageId) {
                    return new syscatHeader(pageId);
                }
            });
    }
}

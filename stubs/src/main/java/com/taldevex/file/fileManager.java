/*
 * Stand-in for the database engine: the files of the current database (one, file id 0).
 */
package com.taldevex.file;

import com.taldevex.collxn.collxnIEnumerator;
import com.taldevex.collxn.collxnVector;
import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.session.sessionManager;

public class fileManager {

    private static fileManager instance = new fileManager();

    public static fileManager getFileManager() {
        return instance;
    }

    public collxnIEnumerator getFiles() throws dbexcpException {
        collxnVector files = new collxnVector(1);
        files.addElement(sessionManager.getCurrentDatabase().getDatabaseFile(0));
        return files.elements();
    }
}

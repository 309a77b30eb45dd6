/*
 * Stand-in for the database engine: its sessions. The session of this process works on the
 * database opened last.
 */
package com.taldevex.session;

import com.taldevex.database.databaseDatabase;
import com.taldevex.database.databaseManager;
import com.taldevex.dbexcp.dbexcpException;

public class sessionManager {

    private static sessionManager instance = new sessionManager();

    private static databaseDatabase currentDatabase;

    public static sessionManager getSessionManager() {
        return instance;
    }

    public void addSession(String dbName) {
        currentDatabase = databaseManager.openDatabase(dbName, false, false);
    }

    public static databaseDatabase getCurrentDatabase() throws dbexcpException {
        if (currentDatabase == null) {
            throw new dbexcpException(0, "No database is open.", "08003", 0);
        }
        return currentDatabase;
    }

    /**
     * Called by databaseManager when it opens a database.
     */
    public static void setCurrentDatabase(databaseDatabase database) {
        currentDatabase = database;
    }

    private static sessionContext currentSession;

    /**
     * The session of the connection opened last, made by the driver.
     */
    public static sessionContext getCurrentSession() {
        return currentSession;
    }

    public static void setCurrentSession(sessionContext session) {
        currentSession = session;
    }

    /**
     * Ends the session of this process: no database is current.
     */
    public void deleteSession() {
        currentDatabase = null;
    }
}

/*
 * Stand-in for the database engine: it creates and deletes the databases, which are HSQLDB file
 * databases in the database home.
 */
package com.taldevex.database;

import com.taldevex.jdbc.jdbcUniversalDriver;
import com.taldevex.syscat.syscatSystemCatalog;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class databaseManager {

    /**
     * The plan tables, kept in the system schema like the catalog views, so that no unload carries them.
     */
    public static final String planQueries = "\"" + syscatSystemCatalog.systemSchema + "\".PLAN_QUERIES";
    public static final String planTable = "\"" + syscatSystemCatalog.systemSchema + "\".PLAN_TABLE";

    /**
     * What a new database is given, after its system catalog, beside its administrator, the tools'
     * default account.
     */
    private static final String[] creationStatements = {
        "SET FILES WRITE DELAY FALSE",
        "CREATE TABLE " + planQueries + " (QUERY INTEGER NOT NULL PRIMARY KEY, QUERY_TEXT VARCHAR(65535))",
        "CREATE TABLE " + planTable + " (QUERY INTEGER NOT NULL, BLOCK INTEGER NOT NULL, STEP INTEGER NOT NULL, PLAN VARCHAR(4000))",
        "GRANT ALL ON " + planQueries + " TO PUBLIC",
        "GRANT ALL ON " + planTable + " TO PUBLIC",
    };

    public static void createDatabase(String path) throws SQLException {
        Connection connection = DriverManager.getConnection("jdbc:hsqldb:file:" + path + ";shutdown=true",
                                                            jdbcUniversalDriver.toolsDefaultAccount,
                                                            jdbcUniversalDriver.toolsDefaultAccount);

        try {
            Statement statement = connection.createStatement();

            syscatSystemCatalog.create(statement);

            for (int i = 0; i < creationStatements.length; i++) {
                statement.execute(creationStatements[i]);
            }
            statement.close();
        } finally {
            connection.close();
        }
    }

    private static java.util.Hashtable openDatabases = new java.util.Hashtable();

    /**
     * Opens the database dbName in this process and makes it the current one; HSQLDB does any
     * recovery itself.
     */
    public static databaseDatabase openDatabase(String dbName, boolean readOnly, boolean recover) {
        String path = jdbcUniversalDriver.databasePath(dbName);
        databaseDatabase database = (databaseDatabase) openDatabases.get(path);
        if (database == null) {
            database = new databaseDatabase(dbName, path);
            openDatabases.put(path, database);
        }
        com.taldevex.session.sessionManager.setCurrentDatabase(database);
        return database;
    }

    private static databaseManager instance = new databaseManager();

    public static databaseManager getDatabaseManager() {
        return instance;
    }

    /**
     * The database dbName as opened in this process, or null.
     */
    public databaseDatabase getDatabase(String dbName) {
        return (databaseDatabase) openDatabases.get(jdbcUniversalDriver.databasePath(dbName));
    }

    /**
     * Deletes the HSQLDB files of the database at path.
     */
    public static void deleteDatabaseFiles(String path) {
        String[] endings = {".properties", ".script", ".data", ".lobs", ".log", ".backup", ".lck"};

        for (int i = 0; i < endings.length; i++) {
            new File(path + endings[i]).delete();
        }
        new File(path + ".tmp").delete();
    }

    /**
     * Deletes the files of the (closed) database name in the database home.
     */
    public static void deleteDatabase(String name) {
        deleteDatabaseFiles(jdbcUniversalDriver.databasePath(name));
    }
}

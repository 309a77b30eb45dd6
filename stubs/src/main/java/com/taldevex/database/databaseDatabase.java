/*
 * Stand-in for the database engine: an open database. Its one file is the page image that the
 * stand-in lays out in memory from the live HSQLDB database, again whenever the database has
 * changed since; nothing is written back.
 */
package com.taldevex.database;

import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.file.fileDatabaseFile;
import java.io.File;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import org.hsqldb.Database;
import org.hsqldb.DatabaseManager;
import org.hsqldb.DatabaseType;
import org.hsqldb.Session;
import org.hsqldb.jdbc.JDBCConnection;
import org.hsqldb.persist.HsqlProperties;

public class databaseDatabase {

    private String name;
    private String path;
    private fileDatabaseFile file;
    private Vector[] catalog;
    private long imageChangeNumber;

    databaseDatabase(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    /**
     * The file of a page or file id: the image has one file.
     */
    public fileDatabaseFile getDatabaseFile(int id) throws dbexcpException {
        layOut();
        return file;
    }

    /**
     * The catalog entries kept in catalog root slot slot.
     */
    public Vector getCatalog(int slot) throws dbexcpException {
        layOut();
        return catalog[slot];
    }

    /**
     * Runs sql on HSQLDB in a session of the engine itself; the image is laid out anew after it.
     */
    public synchronized void execute(String sql) throws dbexcpException {
        Database database = openHsqlDatabase();
        Session session = database.sessionManager.newSysSession();
        try {
            Statement statement = new JDBCConnection(session).createStatement();
            statement.execute(sql);
            statement.close();
        } catch (SQLException ex) {
            throw new dbexcpException(ex.getErrorCode(), ex.getMessage(), ex.getSQLState(), ex.getErrorCode());
        } finally {
            session.close();
            closeIfUnused(database);
            file = null;
        }
    }

    /**
     * Lays out the image when there is none yet, or when HSQLDB's change number has moved since
     * the last layout (taken after the layout's own reads, which move it too). A database that no
     * connection of this process has open cannot change.
     */
    private synchronized void layOut() throws dbexcpException {
        Database database = DatabaseManager.lookupDatabaseObject(DatabaseType.DB_FILE, path);
        if (file != null && (database == null || database.txManager.getSystemChangeNumber() == imageChangeNumber)) {
            return;
        }
        if (database == null) {
            database = openHsqlDatabase();
        }
        try {
            Session session = database.sessionManager.newSysSession();
            try {
                databaseImageBuilder builder = new databaseImageBuilder(new JDBCConnection(session));
                builder.build();
                file = new fileDatabaseFile(0, builder.pages);
                catalog = builder.catalog;
            } finally {
                session.close();
            }
            imageChangeNumber = database.txManager.getSystemChangeNumber();
        } catch (Exception ex) {
            throw new dbexcpException(0, "Cannot lay out the pages of database " + name + ": " + ex, "XX000", 0);
        } finally {
            closeIfUnused(database);
        }
    }

    private Database openHsqlDatabase() throws dbexcpException {
        if (!new File(path + ".properties").exists() && !new File(path + ".script").exists()) {
            throw new dbexcpException(0, "Database " + name + " does not exist.", "08001", 50006);
        }
        return DatabaseManager.getDatabase("file:", path, new HsqlProperties());
    }

    /**
     * Closes HSQLDB's database if this process has it open, and drops the image.
     */
    public synchronized void closeDatabase() {
        Database database = DatabaseManager.lookupDatabaseObject(DatabaseType.DB_FILE, path);
        if (database != null) {
            database.close(Database.CLOSEMODE_NORMAL);
        }
        file = null;
    }

    /**
     * A database that no connection has open was opened by the stand-in alone: it is closed again.
     */
    private void closeIfUnused(Database database) {
        if (database.sessionManager.getAllSessions().length == 0) {
            database.close(Database.CLOSEMODE_NORMAL);
        }
    }
}

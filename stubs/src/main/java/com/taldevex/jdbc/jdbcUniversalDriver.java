/*
 * Stand-in for the database engine: its JDBC driver. The tools' URLs name an embedded database,
 * kept as an HSQLDB file database in the database home, or a database on a server, reached
 * through HSQLDB's own server. ";CREATE=TRUE" creates a database that is not there yet and
 * ";CREATE=FORCE" creates it anew.
 */
package com.taldevex.jdbc;

import com.taldevex.database.databaseManager;
import com.taldevex.dbga.dbgaMain;
import com.taldevex.net.netJDBCConnection30;
import com.taldevex.tools.toolsConstants;
import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class jdbcUniversalDriver implements Driver {

    /**
     * The tools' URL prefix, taken from their sample URL: everything up to its last ':'.
     */
    public static final String urlPrefix =
        toolsConstants.sampleUrl.substring(0, toolsConstants.sampleUrl.lastIndexOf(':') + 1);

    private static final String embeddedKeyword = "embedded:";
    private static final String serverKeyword = "server://";
    private static final int defaultServerPort = 9001;

    static {
        try {
            DriverManager.registerDriver(new jdbcUniversalDriver());
        } catch (SQLException sqle) {
            throw new ExceptionInInitializerError(sqle);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.regionMatches(true, 0, urlPrefix, 0, urlPrefix.length());
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }

        String rest = url.substring(urlPrefix.length());
        String create = null;
        int semicolon = rest.indexOf(';');

        if (semicolon != -1) {
            StringTokenizer options = new StringTokenizer(rest.substring(semicolon + 1), ";");
            rest = rest.substring(0, semicolon);

            while (options.hasMoreTokens()) {
                String option = options.nextToken();

                if (option.toUpperCase().startsWith("CREATE=")) {
                    create = option.substring(7).trim().toUpperCase();
                }
            }
        }

        // The engine's setting connection.convertUserInfoToUppercase is on by default.
        String user = info.getProperty("user", toolsDefaultAccount).toUpperCase();
        String password = info.getProperty("password", toolsDefaultAccount).toUpperCase();

        if (rest.regionMatches(true, 0, serverKeyword, 0, serverKeyword.length())) {
            String hostAndDb = rest.substring(serverKeyword.length());
            int slash = hostAndDb.indexOf('/');
            String host = hostAndDb.substring(0, slash);
            String db = hostAndDb.substring(slash + 1);

            if (host.indexOf(':') == -1) {
                host = host + ":" + defaultServerPort;
            }

            return new netJDBCConnection30(
                DriverManager.getConnection("jdbc:hsqldb:hsql://" + host + "/" + db, user, password),
                url, user);
        }

        if (rest.regionMatches(true, 0, embeddedKeyword, 0, embeddedKeyword.length())) {
            rest = rest.substring(embeddedKeyword.length());
        }

        String path = databasePath(rest);

        if ("FORCE".equals(create)) {
            databaseManager.deleteDatabaseFiles(path);
        }

        if (!new File(path + ".properties").exists() && !new File(path + ".script").exists()) {
            if (create == null) {
                throw new SQLException("Database " + rest + " does not exist.", "08001", 50006);
            }

            databaseManager.createDatabase(path);
        }

        jdbcDialect.allowJavaRoutines(path);
        // The engine's internals (its page image) work on the database opened last.
        databaseManager.openDatabase(rest, false, false);
        Connection hsqlConnection =
            DriverManager.getConnection("jdbc:hsqldb:file:" + path + ";ifexists=true;shutdown=true",
                                        user, password);
        // The engine's current session: the HSQLDB session of this connection.
        com.taldevex.session.sessionManager.setCurrentSession(new com.taldevex.session.sessionContext(
            (org.hsqldb.Session) ((org.hsqldb.jdbc.JDBCConnection) hsqlConnection).getSession()));
        return new jdbcConnection30(hsqlConnection, url, user);
    }

    /**
     * The account that the tools log in with by default; a new database makes it its administrator.
     */
    public static final String toolsDefaultAccount = "PBPUBLIC";

    /**
     * The path, without ending, of the HSQLDB files of the embedded database db.
     */
    public static String databasePath(String db) {
        return new File(dbgaMain.getProcessIniProps().getProperty("database.home"), db).getPath();
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 5;
    }

    public int getMinorVersion() {
        return 2;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}

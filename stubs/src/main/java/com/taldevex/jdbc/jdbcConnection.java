/*
 * Stand-in for the database engine: the embedded connection. It hands the SQL to an HSQLDB
 * connection, after jdbcDialect has rewritten the statements of the engine's dialect.
 */
package com.taldevex.jdbc;

import com.taldevex.database.databaseManager;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;

import com.taldevex.tools.toolsConstants;

public class jdbcConnection implements Connection, jdbcInfoConnection {

    protected Connection connection;
    private String url;
    private String user;
    private boolean planOnly;

    public jdbcConnection(Connection connection, String url, String user) {
        this.connection = connection;
        this.url = url;
        this.user = user;
    }

    /**
     * The HSQLDB connection behind this one.
     */
    public Connection getHsqlConnection() {
        return connection;
    }

    public String getURL() {
        return url;
    }

    public String getUser() {
        return user;
    }

    /**
     * The stand-in carries no licence: it is an evaluation copy.
     */
    public boolean isEvaluation() {
        return true;
    }

    public boolean isSizeRestricted() {
        return false;
    }

    public String getLicenseInfo() {
        return "No licence is installed.";
    }

    /**
     * Starts a new log: HSQLDB's CHECKPOINT writes the database out and empties its log.
     */
    public void switchLogFile() throws SQLException {
        Statement statement = connection.createStatement();
        try {
            statement.execute("CHECKPOINT");
        } finally {
            statement.close();
        }
    }

    /**
     * The sessions, whether each is in a transaction and how many row changes it holds, and
     * which sessions it waits for and which wait for it.
     */
    public String showLocks() throws SQLException {
        StringBuffer text = new StringBuffer("SESSION USER TRANSACTION ROWS WAITING_FOR WAITED_FOR_BY");
        Statement statement = connection.createStatement();
        try {
            ResultSet rs = statement.executeQuery("SELECT SESSION_ID, USER_NAME, TRANSACTION, TRANSACTION_SIZE, "
                + "THIS_WAITING_FOR, WAITING_FOR_THIS FROM INFORMATION_SCHEMA.SYSTEM_SESSIONS ORDER BY SESSION_ID");
            while (rs.next()) {
                text.append('\n').append(rs.getLong(1)).append(' ').append(rs.getString(2)).append(' ')
                    .append(rs.getBoolean(3)).append(' ').append(rs.getLong(4)).append(" [")
                    .append(rs.getString(5)).append("] [").append(rs.getString(6)).append(']');
            }
        } finally {
            statement.close();
        }
        return text.toString();
    }

    public Statement createStatement() throws SQLException {
        return wrap(connection.createStatement(), Statement.class);
    }

    public Statement createStatement(int type, int concurrency) throws SQLException {
        return wrap(connection.createStatement(type, concurrency), Statement.class);
    }

    public Statement createStatement(int type, int concurrency, int holdability) throws SQLException {
        return wrap(connection.createStatement(type, concurrency, holdability), Statement.class);
    }

    /**
     * SET PLANONLY ON|OFF: while on, prepared statements are not prepared; their plans are
     * recorded in PLAN_TABLE.
     */
    public void setPlanOnly(boolean on) {
        planOnly = on;
    }

    /**
     * hsqlSql, or null when PLANONLY is on and HSQLDB's plan for it has been recorded instead:
     * sql in PLAN_QUERIES, each line of the plan a STEP of PLAN_TABLE, a new BLOCK at each table.
     */
    private String plan(String sql, String hsqlSql) throws SQLException {
        if (!planOnly || hsqlSql == null) {
            return hsqlSql;
        }

        Statement statement = connection.createStatement();
        try {
            ResultSet rs = statement.executeQuery("SELECT COALESCE(MAX(QUERY), 0) + 1 FROM " + databaseManager.planQueries);
            rs.next();
            int query = rs.getInt(1);
            rs = statement.executeQuery("EXPLAIN PLAN FOR " + hsqlSql);
            PreparedStatement insert = connection.prepareStatement("INSERT INTO " + databaseManager.planQueries + " VALUES (?, ?)");
            insert.setInt(1, query);
            insert.setString(2, sql);
            insert.executeUpdate();
            insert.close();
            insert = connection.prepareStatement("INSERT INTO " + databaseManager.planTable + " VALUES (?, ?, ?, ?)");
            insert.setInt(1, query);
            int block = 0;
            int step = 0;
            while (rs.next()) {
                String line = rs.getString(1).trim();
                if (line.length() == 0) {
                    continue;
                }
                if (line.startsWith("[range variable")) {
                    block++;
                    step = 0;
                }
                insert.setInt(2, block);
                insert.setInt(3, ++step);
                insert.setString(4, line);
                insert.executeUpdate();
            }
            insert.close();
        } finally {
            statement.close();
        }
        return null;
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        String hsqlSql = plan(sql, jdbcDialect.rewrite(this, sql));
        return (hsqlSql == null) ? handled() : (PreparedStatement) wrap(connection.prepareStatement(hsqlSql), PreparedStatement.class);
    }

    public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException {
        String hsqlSql = plan(sql, jdbcDialect.rewrite(this, sql));
        return (hsqlSql == null) ? handled()
            : (PreparedStatement) wrap(connection.prepareStatement(hsqlSql, type, concurrency), PreparedStatement.class);
    }

    public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability)
        throws SQLException {
        String hsqlSql = plan(sql, jdbcDialect.rewrite(this, sql));
        return (hsqlSql == null) ? handled()
            : (PreparedStatement) wrap(connection.prepareStatement(hsqlSql, type, concurrency, holdability), PreparedStatement.class);
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        return prepareStatement(sql);
    }

    /**
     * The column indexes are ignored in this stub, so no generated keys are requested for them,
     * unlike the JDBC Connection contract.
     */
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return prepareStatement(sql);
    }

    /**
     * The column names are ignored in this stub, so no generated keys are requested for them,
     * unlike the JDBC Connection contract.
     */
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return prepareStatement(sql);
    }

    public boolean isWrapperFor(Class iface) throws SQLException {
        return iface.isInstance(this) || connection.isWrapperFor(iface);
    }

    public Object unwrap(Class iface) throws SQLException {
        return iface.isInstance(this) ? this : connection.unwrap(iface);
    }

    /**
     * A statement whose SQL goes through jdbcDialect first, and which names this connection as its own.
     */
    private Statement wrap(final Statement statement, Class type) {
        return (Statement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {type},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    String name = method.getName();

                    if (name.equals("getConnection")) {
                        return jdbcConnection.this;
                    }

                    if (args != null && args.length > 0 && args[0] instanceof String &&
                        (name.startsWith("execute") || name.equals("addBatch"))) {
                        args[0] = jdbcDialect.rewrite(jdbcConnection.this, (String) args[0]);

                        // When jdbcDialect gives null, HSQLDB is never called and handledResult
                        // answers instead, so executeQuery gives null here, although a JDBC
                        // statement gives a ResultSet for it.
                        if (args[0] == null) {
                            return handledResult(method);
                        }
                    }

                    try {
                        Object result = method.invoke(statement, args);
                        return (result instanceof ResultSet) ? characterStreams((ResultSet) result) : result;
                    } catch (InvocationTargetException ite) {
                        throw ite.getCause();
                    }
                }
            });
    }

    /**
     * results, handing character data to getUnicodeStream and getBinaryStream as UTF-8 bytes, as the
     * tools read them (HSQLDB gives UTF-16 for the one and refuses the other).
     */
    private static ResultSet characterStreams(final ResultSet results) {
        return (ResultSet) Proxy.newProxyInstance(jdbcConnection.class.getClassLoader(), new Class[] {ResultSet.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        if (method.getName().equals("getUnicodeStream") || method.getName().equals("getBinaryStream") &&
                            args.length == 1 && isCharacterColumn(results, args[0])) {
                            String text = (args[0] instanceof String) ? results.getString((String) args[0])
                                                                      : results.getString(((Integer) args[0]).intValue());
                            return (text == null) ? null : new java.io.ByteArrayInputStream(text.getBytes("UTF-8"));
                        }

                        return method.invoke(results, args);
                    } catch (InvocationTargetException ite) {
                        throw ite.getCause();
                    }
                }
            });
    }

    private static boolean isCharacterColumn(ResultSet results, Object column) throws SQLException {
        int type = results.getMetaData().getColumnType((column instanceof String) ? results.findColumn((String) column)
                                                                                 : ((Integer) column).intValue());
        return type == java.sql.Types.CHAR || type == java.sql.Types.VARCHAR || type == java.sql.Types.LONGVARCHAR ||
               type == java.sql.Types.CLOB;
    }

    /**
     * A prepared statement for SQL that the stand-in has done itself: it runs as an update of no rows.
     */
    private PreparedStatement handled() {
        // Every call except getConnection falls through to handledResult, so executeQuery and
        // getResultSet give null, close does nothing and isClosed stays false, unlike a JDBC
        // prepared statement.
        return (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {PreparedStatement.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("getConnection")) {
                        return jdbcConnection.this;
                    }

                    return handledResult(method);
                }
            });
    }

    private static Object handledResult(Method method) {
        Class type = method.getReturnType();

        if (method.getName().equals("getUpdateCount")) {
            return Integer.valueOf(-1);
        }

        if (type == boolean.class) {
            return Boolean.FALSE;
        }

        if (type == int.class) {
            return Integer.valueOf(0);
        }

        if (type == long.class) {
            return Long.valueOf(0);
        }

        if (type == int[].class) {
            return new int[0];
        }

        return null;
    }

    public void setReadOnly(boolean a0) throws SQLException {
        connection.setReadOnly(a0);
    }

    public void close() throws SQLException {
        connection.close();
    }

    public boolean isReadOnly() throws SQLException {
        return connection.isReadOnly();
    }

    public void commit() throws SQLException {
        connection.commit();
    }

    public boolean isValid(int a0) throws SQLException {
        return connection.isValid(a0);
    }

    public void abort(java.util.concurrent.Executor a0) throws SQLException {
        connection.abort(a0);
    }

    /**
     * Unlike prepareStatement, prepareCall passes its SQL to HSQLDB without jdbcDialect or
     * PLANONLY. The CallableStatement is not wrapped, so its getConnection gives the HSQLDB
     * connection rather than this one, as the JDBC contract asks.
     */
    public CallableStatement prepareCall(String a0, int a1, int a2) throws SQLException {
        return connection.prepareCall(a0, a1, a2);
    }

    public CallableStatement prepareCall(String a0) throws SQLException {
        return connection.prepareCall(a0);
    }

    public CallableStatement prepareCall(String a0, int a1, int a2, int a3) throws SQLException {
        return connection.prepareCall(a0, a1, a2, a3);
    }

    public String nativeSQL(String a0) throws SQLException {
        return connection.nativeSQL(a0);
    }

    public void setAutoCommit(boolean a0) throws SQLException {
        connection.setAutoCommit(a0);
    }

    public boolean getAutoCommit() throws SQLException {
        return connection.getAutoCommit();
    }

    public void rollback() throws SQLException {
        connection.rollback();
    }

    public void rollback(Savepoint a0) throws SQLException {
        connection.rollback(a0);
    }

    public boolean isClosed() throws SQLException {
        return connection.isClosed();
    }

    /**
     * HSQLDB's metadata, but naming the engine (the first word of the tools' product version) as the product,
     * and with this connection's URL.
     */
    public DatabaseMetaData getMetaData() throws SQLException {
        final DatabaseMetaData metaData = connection.getMetaData();
        return (DatabaseMetaData) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {DatabaseMetaData.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getName().equals("getDatabaseProductName")) {
                        return toolsConstants.productVersion.substring(0, toolsConstants.productVersion.indexOf(' '));
                    }

                    if (method.getName().equals("getURL")) {
                        return url;
                    }

                    if (method.getName().equals("getSchemas") && args == null) {
                        // HSQLDB's own schemas are none of the engine's.
                        return connection.createStatement().executeQuery("SELECT TABLE_SCHEM, TABLE_CATALOG FROM " +
                            "INFORMATION_SCHEMA.SYSTEM_SCHEMAS WHERE TABLE_SCHEM NOT IN ('INFORMATION_SCHEMA', 'SYSTEM_LOBS') " +
                            "ORDER BY TABLE_SCHEM");
                    }

                    for (int i = 0; args != null && i < args.length; i++) {
                        // A delimited name stands for itself, as the engine takes it.
                        String arg = (args[i] instanceof String) ? (String) args[i] : "";
                        // Unlike JDBC metadata, which matches names as they are stored, any String
                        // argument of any metadata method, patterns and catalogs included, loses
                        // its outer quotes here, and doubled quotes inside become one; for example
                        // the argument "a""b" (with its quotes) becomes a"b.
                        if (arg.length() > 1 && arg.startsWith("\"") && arg.endsWith("\"")) {
                            args[i] = arg.substring(1, arg.length() - 1).replace("\"\"", "\"");
                        }
                    }

                    try {
                        Object result = method.invoke(metaData, args);
                        return method.getName().equals("getColumns") ? knownNullability((ResultSet) result) : result;
                    } catch (InvocationTargetException ite) {
                        throw ite.getCause();
                    }
                }
            });
    }

    /**
     * getColumns' rows with IS_NULLABLE NO wherever NULLABLE says no nulls: HSQLDB answers YES for
     * a column that is not null only as part of a primary key.
     */
    private static ResultSet knownNullability(final ResultSet columns) {
        return (ResultSet) Proxy.newProxyInstance(jdbcConnection.class.getClassLoader(), new Class[] {ResultSet.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getName().equals("getString") && (Integer.valueOf(18).equals(args[0]) ||
                        "IS_NULLABLE".equalsIgnoreCase(String.valueOf(args[0]))) &&
                        columns.getInt(11) == DatabaseMetaData.columnNoNulls) {
                        return "NO";
                    }

                    try {
                        return method.invoke(columns, args);
                    } catch (InvocationTargetException ite) {
                        throw ite.getCause();
                    }
                }
            });
    }

    public void setCatalog(String a0) throws SQLException {
        connection.setCatalog(a0);
    }

    public String getCatalog() throws SQLException {
        return connection.getCatalog();
    }

    public void setTransactionIsolation(int a0) throws SQLException {
        connection.setTransactionIsolation(a0);
    }

    public int getTransactionIsolation() throws SQLException {
        return connection.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException {
        return connection.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        connection.clearWarnings();
    }

    public java.util.Map getTypeMap() throws SQLException {
        return connection.getTypeMap();
    }

    public void setTypeMap(java.util.Map a0) throws SQLException {
        connection.setTypeMap(a0);
    }

    public void setHoldability(int a0) throws SQLException {
        connection.setHoldability(a0);
    }

    public int getHoldability() throws SQLException {
        return connection.getHoldability();
    }

    public Savepoint setSavepoint() throws SQLException {
        return connection.setSavepoint();
    }

    public Savepoint setSavepoint(String a0) throws SQLException {
        return connection.setSavepoint(a0);
    }

    public void releaseSavepoint(Savepoint a0) throws SQLException {
        connection.releaseSavepoint(a0);
    }

    public Clob createClob() throws SQLException {
        return connection.createClob();
    }

    public Blob createBlob() throws SQLException {
        return connection.createBlob();
    }

    public NClob createNClob() throws SQLException {
        return connection.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        return connection.createSQLXML();
    }

    public void setClientInfo(java.util.Properties a0) throws SQLClientInfoException {
        connection.setClientInfo(a0);
    }

    public void setClientInfo(String a0, String a1) throws SQLClientInfoException {
        connection.setClientInfo(a0, a1);
    }

    public java.util.Properties getClientInfo() throws SQLException {
        return connection.getClientInfo();
    }

    public String getClientInfo(String a0) throws SQLException {
        return connection.getClientInfo(a0);
    }

    public Array createArrayOf(String a0, Object[] a1) throws SQLException {
        return connection.createArrayOf(a0, a1);
    }

    public Struct createStruct(String a0, Object[] a1) throws SQLException {
        return connection.createStruct(a0, a1);
    }

    public void setSchema(String a0) throws SQLException {
        connection.setSchema(a0);
    }

    public String getSchema() throws SQLException {
        return connection.getSchema();
    }

    public void setNetworkTimeout(java.util.concurrent.Executor a0, int a1) throws SQLException {
        connection.setNetworkTimeout(a0, a1);
    }

    public int getNetworkTimeout() throws SQLException {
        return connection.getNetworkTimeout();
    }
}

/*
 * Stand-in for the database engine: a connection to a database server, here HSQLDB's own server.
 */
package com.taldevex.net;

import com.taldevex.jdbc.jdbcConnection;
import java.sql.Connection;

public class netJDBCConnection extends jdbcConnection {

    public netJDBCConnection(Connection connection, String url, String user) {
        super(connection, url, user);
    }
}

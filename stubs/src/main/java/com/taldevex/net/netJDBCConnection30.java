/*
 * Stand-in for the database engine: the server connection of the JDBC 3.0 driver.
 */
package com.taldevex.net;

import java.sql.Connection;

public class netJDBCConnection30 extends netJDBCConnection {

    public netJDBCConnection30(Connection connection, String url, String user) {
        super(connection, url, user);
    }
}

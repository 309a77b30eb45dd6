/*
 * Stand-in for the database engine: the embedded connection of the JDBC 3.0 driver.
 */
package com.taldevex.jdbc;

import java.sql.Connection;

public class jdbcConnection30 extends jdbcConnection {

    public jdbcConnection30(Connection connection, String url, String user) {
        super(connection, url, user);
    }
}

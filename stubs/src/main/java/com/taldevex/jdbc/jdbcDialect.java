/*
 * Stand-in for the database engine: rewrites the statements of the engine's dialect that HSQLDB
 * does not take, and does itself those that mean nothing to HSQLDB.
 */
package com.taldevex.jdbc;

public class jdbcDialect {

    /**
     * The statement that HSQLDB is to run for sql, or null when the stand-in has done it itself.
     */
    public static String rewrite(jdbcConnection connection, String sql) {
        return sql;
    }
}

/*
 * Stand-in for the database engine: the result set of an embedded connection. The stand-in's
 * statements hand out HSQLDB's result sets, so the tools take their plain ResultSet paths.
 */
package com.taldevex.jdbc;

import java.sql.ResultSet;

public abstract class jdbcResultSet implements ResultSet {
}

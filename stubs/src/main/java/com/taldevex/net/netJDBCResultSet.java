/*
 * Stand-in for the database engine: the result set of a server connection. The stand-in's
 * statements hand out HSQLDB's result sets, so the tools take their plain ResultSet paths.
 */
package com.taldevex.net;

import java.sql.ResultSet;

public abstract class netJDBCResultSet implements ResultSet {
}

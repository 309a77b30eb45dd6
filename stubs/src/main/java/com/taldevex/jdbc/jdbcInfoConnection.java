/*
 * Stand-in for the database engine: the part of its connection that the tools ask for by name.
 */
package com.taldevex.jdbc;

public interface jdbcInfoConnection {

    public String getURL();

    public String getUser();
}

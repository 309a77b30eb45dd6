/*
 * Stand-in for the database engine: the defaults of its settings.
 */
package com.taldevex.dbga;

public class dbgaDefaults {

    /**
     * Where the databases are kept unless the setting database.home says otherwise.
     */
    public static final String cacheDatabaseHomeDefault = System.getProperty("user.dir");

    public static final String cacheSizeDefault = "2048";
}

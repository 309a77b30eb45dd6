/*
 * Stand-in for the database engine: its settings, read from system properties over the defaults.
 */
package com.taldevex.dbga;

import java.util.Properties;

public class dbgaProperties {

    private Properties values = new Properties();

    public dbgaProperties() {
        values.setProperty("database.home", dbgaDefaults.cacheDatabaseHomeDefault);
        values.setProperty("cache.size", dbgaDefaults.cacheSizeDefault);
    }

    public String getProperty(String name) {
        return System.getProperty(name, values.getProperty(name));
    }

    public int getIntValue(String name) {
        return Integer.parseInt(getProperty(name).trim());
    }
}

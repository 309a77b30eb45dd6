/*
 * Stand-in for the database engine: its main class, holding the settings of this process.
 */
package com.taldevex.dbga;

public class dbgaMain {

    private static dbgaProperties processProps = new dbgaProperties();

    public static dbgaProperties getProcessIniProps() {
        return processProps;
    }
}

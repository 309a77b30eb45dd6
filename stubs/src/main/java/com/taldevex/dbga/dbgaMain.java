/*
 * Stand-in for the database engine: its main class, holding the settings of this process.
 */
package com.taldevex.dbga;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class dbgaMain {

    private static dbgaProperties processProps = new dbgaProperties();

    public static dbgaProperties getProcessIniProps() {
        return processProps;
    }

    /**
     * The settings given with a connection URL, for this thread.
     */
    private static ThreadLocal thLocal = new ThreadLocal();

    private static Hashtable mergedProps = new Hashtable();

    public static void setThLocal(Hashtable urlProps) {
        thLocal.set(urlProps);
    }

    /**
     * The settings that the settings file iniFile holds; none when it is null or cannot be read.
     */
    public static Hashtable getTentativeIniProps(String iniFile) {
        Properties props = new Properties();

        if (iniFile != null) {
            try {
                FileInputStream in = new FileInputStream(iniFile);

                props.load(in);
                in.close();
            } catch (IOException e) {
            }
        }
        return props;
    }

    /**
     * Merges this thread's URL settings over the settings file's.
     */
    public static void mergeIniProps() {
        mergedProps = getTentativeIniProps(null);
        if (thLocal.get() != null) {
            mergedProps.putAll((Hashtable) thLocal.get());
        }
    }

    /**
     * Puts the merged settings into the system properties, where the settings are read from.
     */
    public static void setProcessProps() {
        for (Enumeration keys = mergedProps.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();

            System.setProperty(key, (String) mergedProps.get(key));
        }
    }
}

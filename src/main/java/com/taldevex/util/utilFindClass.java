package com.taldevex.util;

/**
 * Chooses the parameter class that an argument is passed as: its own class, or Object for null.
 */
public class utilFindClass {

    public static Class findArgumentClass(Object argument) {
        // A null argument has no class of its own, so Object is used.
        return (argument == null) ? Object.class : argument.getClass();
    }
}

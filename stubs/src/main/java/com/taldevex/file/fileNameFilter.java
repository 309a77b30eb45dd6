/*
 * Stand-in for the database engine: matches the files of a database by kind. "dbn": the database's
 * own files, here HSQLDB's files of it (<db>.properties, .script, .data, .lobs, .log); any other kind
 * (rfd, wal): the numbered backup files <db>$<n>.<kind> (or <db>$<n>$<m>.<kind>).
 */
package com.taldevex.file;

import java.io.File;
import java.io.FilenameFilter;

public class fileNameFilter implements FilenameFilter {

    private static final String[] databaseEndings = {".properties", ".script", ".data", ".lobs", ".log"};

    private String database;
    private String kind;

    public fileNameFilter(String database, String kind) {
        this.database = database;
        this.kind = kind;
    }

    public boolean accept(File dir, String name) {
        if (kind.equals("dbn")) {
            for (int i = 0; i < databaseEndings.length; i++) {
                if (name.equals(database + databaseEndings[i])) {
                    return true;
                }
            }
            return false;
        }

        String ending = "." + kind;

        if (!name.startsWith(database + "$") || !name.endsWith(ending)
            || name.length() == database.length() + 1 + ending.length()) {
            return false;
        }
        for (int i = database.length() + 1; i < name.length() - ending.length(); i++) {
            if (!Character.isDigit(name.charAt(i)) && name.charAt(i) != '$') {
                return false;
            }
        }
        return true;
    }
}

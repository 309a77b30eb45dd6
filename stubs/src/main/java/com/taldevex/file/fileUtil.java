/*
 * Stand-in for the database engine: file helpers. A database's ".dbn" file, its main file in the
 * engine, is here its HSQLDB ".script" file.
 */
package com.taldevex.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class fileUtil {

    public static boolean exists(File file) {
        String name = file.getName();

        if (name.endsWith(".dbn")) {
            file = new File(file.getParentFile(), name.substring(0, name.length() - 4) + ".script");
        }
        return file.exists();
    }

    public static long length(File file) {
        return file.length();
    }

    public static boolean delete(File file) {
        return file.delete();
    }

    public static String[] list(File dir, fileNameFilter filter) throws IOException {
        String[] names = dir.list(filter);

        if (names == null) {
            throw new IOException("The directory " + dir + " cannot be read");
        }
        return names;
    }

    public static File[] listFiles(File dir, fileNameFilter filter) throws IOException {
        File[] files = dir.listFiles(filter);

        if (files == null) {
            throw new IOException("The directory " + dir + " cannot be read");
        }
        return files;
    }

    public static FileInputStream openInputStream(File file) throws IOException {
        return new FileInputStream(file);
    }
}

/*
 * Stand-in for the database engine: its access to the files of the file system.
 */
package com.taldevex.file;

import java.io.File;
import java.io.IOException;

public class FileAccess {

    public static boolean exists(File file) {
        return file.exists();
    }

    public static boolean isDirectory(File file) {
        return file.isDirectory();
    }

    public static void makeDirectory(File dir) throws IOException {
        if (!dir.mkdirs()) {
            throw new IOException("The directory " + dir + " cannot be created");
        }
    }

    public static void createFile(File file) throws IOException {
        if (!file.createNewFile()) {
            throw new IOException("The file " + file + " exists");
        }
    }
}

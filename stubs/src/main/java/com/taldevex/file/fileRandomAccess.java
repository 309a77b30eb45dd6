/*
 * Stand-in for the database engine: its random access file, used by the tools for temporary files.
 */
package com.taldevex.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class fileRandomAccess extends RandomAccessFile {

    public fileRandomAccess(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }

    public static File createTempFile(String prefix, String suffix) throws IOException {
        File file = File.createTempFile(prefix, suffix);
        file.deleteOnExit();
        return file;
    }

    public static FileOutputStream openOutputStream(File file) throws IOException {
        return new FileOutputStream(file);
    }
}

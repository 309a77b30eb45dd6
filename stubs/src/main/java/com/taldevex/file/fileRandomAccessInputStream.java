/*
 * Stand-in for the database engine: an input stream over one of its random access files.
 */
package com.taldevex.file;

import java.io.IOException;
import java.io.InputStream;

public class fileRandomAccessInputStream extends InputStream {

    private fileRandomAccess file;

    public fileRandomAccessInputStream(fileRandomAccess file) {
        this.file = file;
    }

    public int read() throws IOException {
        return file.read();
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        return file.read(buffer, offset, length);
    }

    public void close() throws IOException {
        file.close();
    }
}

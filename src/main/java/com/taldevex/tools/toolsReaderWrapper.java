package com.taldevex.tools;

import java.io.IOException;
import java.io.Reader;

/**
 * A reader of the Commander's input that knows whether it reads a script file or a console.
 */
public class toolsReaderWrapper extends Reader {

    private Reader in;
    /**
     * Tells a script file from interactive input; all reading is passed straight to the wrapped
     * reader.
     */
    private boolean fromFile;

    public toolsReaderWrapper(Reader in, boolean fromFile) {
        this.in = in;
        this.fromFile = fromFile;
    }

    public boolean fromFile() {
        return fromFile;
    }

    public int read(char[] buffer, int offset, int length) throws IOException {
        return in.read(buffer, offset, length);
    }

    public int read() throws IOException {
        return in.read();
    }

    /**
     * Closing the wrapper also closes the wrapped reader.
     */
    public void close() throws IOException {
        in.close();
    }
}

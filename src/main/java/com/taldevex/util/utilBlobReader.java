/*
 * Turns bytes from an InputStream into uppercase hexadecimal on demand: read() returns the high
 * digit of each byte and keeps the low digit for the next call. It counts characters so it emits a
 * newline once width characters are on the line. The array read just loops over read().
 */
package com.taldevex.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Reads a binary stream as hexadecimal text, two digits a byte, with a line break after every
 * width characters; a width of Integer.MAX_VALUE gives one line.
 */
public class utilBlobReader extends Reader {

    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    private InputStream in;
    private int width;
    private int column = 0;
    /**
     * Minus one means no digit is waiting; a digit is never minus one.
     */
    private int pendingDigit = -1;

    public utilBlobReader(InputStream in, int width) {
        this.in = in;
        this.width = (width <= 0) ? Integer.MAX_VALUE : width;
    }

    public int read() throws IOException {
        if (pendingDigit != -1) {
            int c = pendingDigit;
            pendingDigit = -1;
            column++;
            return c;
        }

        // The newline comes before the next byte is read, so with width 4 and bytes AB CD the
        // output is "ABCD\n" and only then end of stream.
        if (column >= width) {
            column = 0;
            return '\n';
        }

        int b = in.read();

        if (b == -1) {
            return -1;
        }

        // For byte 0x3C this returns '3' now and keeps 'C' for the next call.
        pendingDigit = hexDigits[b & 0x0F];
        column++;
        return hexDigits[(b >> 4) & 0x0F];
    }

    public int read(char[] buffer, int offset, int length) throws IOException {
        int count = 0;

        while (count < length) {
            int c = read();

            if (c == -1) {
                // Minus one means nothing was copied; a partial count is returned otherwise.
                return (count == 0) ? -1 : count;
            }

            buffer[offset + count++] = (char) c;
        }

        return count;
    }

    public void close() throws IOException {
        in.close();
    }
}

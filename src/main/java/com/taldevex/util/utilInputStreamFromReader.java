package com.taldevex.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/*
 * Note:
 * The allowable charset encodings are those accepted by
 * java.lang.String#getBytes(String).  Encodings
 * valid there are valid for this InputStream
 *
 * @see java.lang.String#getBytes(String)
 */

/**
 * A utility class that converts a java.io.Reader to a java.io.InputStream
 * <p>
 * Note that a Reader is a character stream and an InputStream is a byte stream
 * so some assumptions are made when converting from one to the other.  By default
 * the characters read from the Reader are converted with the platform's
 * default encoding.  You can, however, specify a different encoding or
 * character set with which to convert the Reader to an InputStream.
 * <p>
 * <b>Sample Usage</b>:
 * <pre>
 *   // reader is a java.io.Reader
 *
 *   // the following code will convert the reader into a stream using the
 *   // platform's default encoding
 *   utilInputStreamFromReader is = new utilInputStreamFromReader(reader);
 *
 *   // alternately, specify the encoding when you create the stream...
 *   utilInputStreamFromReader is =
 *     new utilInputStreamFromReader(reader, "UTF8");
 * </pre>
 *
 * @see java.io.Reader
 */
public class utilInputStreamFromReader extends InputStream {

    private Reader reader;
    private String encoding;

    // the following fields manage the internal buffer created by mapping
    // the stream I/O to the reader
    private byte[] buffer;
    private int bufferPos;

    // for handling duplicates requests for encodings.
    private Hashtable checkedEncodings;

    // keep track of the total number of chars consumed
    private int charsRead = 0;
    private int charsReadLimit = -1;

    /**
     * Creates a new utilInputStreamFromReader that converts a Reader to
     * an InputStream using the platform's default encoding.
     *
     * @param reader a Reader that the InputStream is to be read from.
     */
    public utilInputStreamFromReader(Reader reader) {
        this.reader = reader;
        this.encoding = null;
        this.buffer = null;
        this.bufferPos = 0;
        this.checkedEncodings = new Hashtable();
    }

    /**
     * Creates a new utilInputStreamFromReader that converts a Reader to
     * an InputStream using the given encoding.
     *
     * @param reader a Reader that the InputStream is to be read from.
     * @param encoding an encoding scheme used to represent the underlying
     * byte stream.
     * @exception UnsupportedEncodingException if the encoding passed in
     * is not a supported encoding scheme.
     */
    public utilInputStreamFromReader(Reader reader, String encoding) throws
            UnsupportedEncodingException {
        this(reader);

        this.encoding = encoding;

        // forces method to do validate caching...
        // if the Charset is not supported this method should raise the unsupported exception
        validateEncoding(this.encoding);
    }

    public void close() throws IOException {
        reader.close();
    }

    /**
     * Bytes come from the converted buffer, encoded with the encoding if one is set.
     */
    public int read() throws IOException {
        if (!fillBuffer(1024)) {
            return -1;
        }
        return buffer[bufferPos++] & 0xff;
    }

    /**
     * Returns at most len bytes, and no more than what is left in the current buffer, so a call
     * can return fewer bytes even before end of stream. Returns -1 only when no chars are left or
     * the char limit has been reached.
     */
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (!fillBuffer(len)) {
            return -1;
        }
        else {
            int bytesToRead = Math.min(len, buffer.length - bufferPos);
            System.arraycopy(this.buffer, bufferPos, b, off, bytesToRead);
            bufferPos += bytesToRead;
            return bytesToRead;
        }
    }

    /**
     * Char reads bypass the byte buffer, so mixing them with byte reads can skip or repeat data.
     */
    public int read(char[] cbuf, int off, int len) throws IOException {
        if (encoding == null) {
            throw new IOException(
                "This method is not suitable for data that is not encoded with a supported encoding scheme");
        }
        else {
            return reader.read(cbuf, off, len);
        }
    }

    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    /**
     * Caps the total number of chars taken from the reader; -1 means no limit. Once the limit is
     * reached, reads report end of stream.
     */
    public void setCharsReadLimit(int charLimit) {
        charsReadLimit = charLimit;
    }

    /**
     * Refills only when the current buffer is used up. Reads up to wantedCount chars (cut to the
     * remaining limit; one more when the last is the first half of a surrogate pair) and encodes
     * them, so the number of bytes can differ from the number of chars; 10 chars that each take 2
     * bytes give 20 bytes. Returns false on end of input or when the limit is reached.
     */
    private boolean fillBuffer(int wantedCount) throws IOException {
        if (buffer != null && buffer.length > bufferPos) {
            return true;
        }
        else {
            int charsRemaining = wantedCount;
            if (charsReadLimit != -1) {
                if (charsRead >= charsReadLimit) {
                    return false;
                }
                charsRemaining = Math.min(charsRemaining, charsReadLimit - charsRead);
            }
            char[] cbuf = new char[charsRemaining + 1];
            int totalRead = 0;
            int curRead = 0;
            do {
                // Keeps reading until the char array is full or the reader reports end of input,
                // since a single read may return fewer chars.
                curRead = reader.read(cbuf, totalRead, charsRemaining - totalRead);
                if (curRead == -1) {
                    break;
                }
                totalRead += curRead;
            } while (totalRead != charsRemaining);
            if (curRead != -1 && totalRead > 0 && Character.isHighSurrogate(cbuf[totalRead - 1]) &&
                    (charsReadLimit == -1 || charsRead + totalRead < charsReadLimit)) {
                // The pair is encoded whole: its halves encoded apart each become a substitute.
                curRead = reader.read(cbuf, totalRead, 1);
                if (curRead != -1) {
                    totalRead += curRead;
                }
            }
            if (totalRead == 0) {
                return false;
            }
            else {
                String ucs = new String(cbuf, 0, totalRead);
                charsRead += totalRead;
                if (encoding == null) {
                    buffer = ucs.getBytes();
                }
                else {
                    buffer = ucs.getBytes(encoding);
                }
                bufferPos = 0;
                return true;
            }
        }
    }

    /**
     * Returns the total number of characters read so far.
     */
    public int getLength() {
        return charsRead;
    }

    private void validateEncoding(String encodingName) throws
            UnsupportedEncodingException {

        // Each encoding name is checked once per stream; later calls with the same name return at
        // once.
        if (checkedEncodings.get(encodingName) != null) {
            return; // already checked
        }

        // method will raise an UnsupportedEncodingException if
        // this encoding is not supported.
        OutputStreamWriter testWriter
            = new OutputStreamWriter(new ByteArrayOutputStream(), encoding);
        try {
            testWriter.close();
        }
        catch (IOException ioe) {
            // ignored
        }

        // mark as checked...
        checkedEncodings.put(encodingName, encodingName);
    }
}

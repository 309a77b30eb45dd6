/*
 * Checks that the stream gives the reader's text encoded in the given charset. The tests vary the
 * buffer sizes, mix single-byte and array reads, and set a limit counted in chars.
 */
package com.taldevex.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import org.junit.Test;

public class utilInputStreamFromReaderTest {

    @Test
    public void encodesTheReadersTextUpToTheCharLimit() throws Exception {
        utilInputStreamFromReader in = new utilInputStreamFromReader(new StringReader("h\u00e9llo world"), "UTF-8");
        // The limit is 5 chars. In UTF-8, é takes 2 bytes, so héllo is 6 bytes, while getLength
        // must still report 5.
        in.setCharsReadLimit(5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 3-byte buffer makes several reads and can split é across two of them.
        byte[] buffer = new byte[3];
        int n;

        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }

        assertEquals("h\u00e9llo", out.toString("UTF-8"));
        assertEquals(5, in.getLength());
    }

    @Test
    public void singleByteReadsGiveTheEncodedBytesInStepWithArrayReads() throws Exception {
        utilInputStreamFromReader in = new utilInputStreamFromReader(new StringReader("\u00e9t\u00e9"), "UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The two single reads return the 2 bytes of the first é. The array read must go on with t
        // and not repeat or drop a byte.
        out.write(in.read());
        out.write(in.read());
        byte[] buffer = new byte[10];
        int n = in.read(buffer);
        out.write(buffer, 0, n);

        assertEquals("\u00e9t\u00e9", out.toString("UTF-8"));
        assertEquals(-1, in.read());
    }

    @Test
    public void aCharacterOfTwoCharsAcrossAChunkEndIsEncodedWhole() throws Exception {
        // The emoji is two chars, a surrogate pair, and 4 bytes in UTF-8. With a 3-byte buffer it
        // crosses a read boundary, and it must not be encoded as two separate halves.
        String text = "ab\ud83d\ude00c";
        utilInputStreamFromReader in = new utilInputStreamFromReader(new StringReader(text), "UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[3];
        int n;

        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }

        assertEquals(text, out.toString("UTF-8"));
    }
}

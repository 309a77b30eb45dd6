package com.taldevex.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import org.junit.Test;

public class utilInputStreamFromReaderTest {

    @Test
    public void encodesTheReadersTextUpToTheCharLimit() throws Exception {
        utilInputStreamFromReader in = new utilInputStreamFromReader(new StringReader("h\u00e9llo world"), "UTF-8");
        in.setCharsReadLimit(5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[3];
        int n;

        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }

        assertEquals("h\u00e9llo", out.toString("UTF-8"));
        assertEquals(5, in.getLength());
    }
}

/*
 * Writes bytes through URLEncodeOutputStream, compares the encoded ASCII text, and then reads it
 * back through URLDecodeInputStream. Getting the original bytes back proves that the two streams
 * are inverses.
 */
package com.melsaro.topaz.tmc.networking.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class URLEncodeOutputStreamTest {

    @Test
    public void encodesReservedAndNonAsciiBytesAndDecodesBack() throws Exception {
        // é is two UTF-8 bytes, and each becomes its own escape (%C3%A9). Letters and . _ - * stay
        // as they are, and a space becomes +.
        byte[] text = "a b&c=d/\u00e9._-*\n".getBytes(StandardCharsets.UTF_8);

        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        OutputStream out = new URLEncodeOutputStream(encoded);
        out.write(text);
        out.flush();

        assertEquals("a+b%26c%3Dd%2F%C3%A9._-*%0A", encoded.toString("US-ASCII"));

        InputStream in = new URLDecodeInputStream(new ByteArrayInputStream(encoded.toByteArray()));
        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        // The 15 decoded bytes come back through reads of at most 7, so at least three read calls
        // are needed.
        byte[] chunk = new byte[7];
        int read;
        while ((read = in.read(chunk, 0, chunk.length)) != -1) {
            decoded.write(chunk, 0, read);
        }
        assertArrayEquals(text, decoded.toByteArray());
    }
}

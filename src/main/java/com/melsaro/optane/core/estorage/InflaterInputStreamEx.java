/*
 * Wraps a decompressed copy of a byte range as a ByteArrayInputStream. The range must start with a
 * 4-byte little-endian uncompressed length, as written by DeflaterOutputStreamEx, followed by
 * deflate data. The whole range is inflated in the constructor, so reads never touch the
 * compressed input.
 */
package com.melsaro.optane.core.estorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

public class InflaterInputStreamEx extends ByteArrayInputStream
{
    public InflaterInputStreamEx(byte[] buf) throws IOException
    {
        this(buf, 0, buf.length);
    }

    public InflaterInputStreamEx(byte[] buf, int offset, int length) throws IOException
    {
        super(unzipInput(buf, offset, length));
    }

    // reads the 4-byte little-endian uncompressed size
    private static int readZipHeader(byte[] input, int offset)
    {
        int n = 0;

        for (int i = 3; i >= 0; i--)
        {
            // Builds the int from byte 3 down to byte 0, so bytes 02 01 00 00 give 258; a high bit
            // in byte 3 gives a negative value.
            n = (n << 8) | (input[i + offset] & 0xff);
        }

        return n;
    }

    private static byte[] unzipInput(byte[] input, int offset, int length) throws IOException
    {
        // Rejects a range too short for the header, a negative offset, or a range running past the
        // end of input, before any byte is read.
        if (length < 4 || offset < 0 || offset > input.length - length)
            throw new EOFException("Unexpected end of compressed data");

        int size = readZipHeader(input, offset);
        if (size < 0)
            throw new IOException("Invalid uncompressed size in compressed data header");

        InflaterInputStream zin = new InflaterInputStream(new ByteArrayInputStream(input, offset + 4, length - 4));
        ByteArrayOutputStream unzipped = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n = 0;

        // Reads exactly size bytes, so deflate output past the stated length is left unread. Size
        // 0 gives an empty array, and a stream that ends early throws.
        while (n < size)
        {
            int read = zin.read(chunk, 0, Math.min(chunk.length, size - n));
            if (read < 0)
                throw new EOFException("Unexpected end of compressed data");
            unzipped.write(chunk, 0, read);
            n += read;
        }

        zin.close();

        return unzipped.toByteArray();
    }
}

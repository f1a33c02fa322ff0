/*
 * ByteArrayOutputStream that exposes its internal array and byte count so callers can pass them on
 * without the copy toByteArray makes.
 */
package com.melsaro.optane.core.estorage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ByteArrayOutputStreamEx extends ByteArrayOutputStream
{

    /**
     * ctor
     */
    public ByteArrayOutputStreamEx()
    {
    }

    /**
     * @param size int
     */
    public ByteArrayOutputStreamEx(int size)
    {
        super(size);
    }

    /**
     * @return byte[]
     * @throws java.io.IOException
     */
    public byte[] getBuffer() throws IOException
    {
        // This is the live backing array, which may be longer than the data; only the first
        // getCount() bytes are valid.
        return buf;
    }

    /**
     * @return int
     * @throws java.io.IOException
     */
    public int getCount() throws IOException
    {
        return count;
    }
}

/*
 * Collects bytes like its base buffer stream, and on getBuffer deflates them into a new array.
 * That array starts with a 4-byte little-endian copy of the uncompressed length, the layout
 * InflaterInputStreamEx reads back. compress builds a fresh DeflaterTargetStream each time it runs
 * and keeps it in target, which getCount reads.
 */
package com.melsaro.optane.core.estorage;

import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class DeflaterOutputStreamEx extends ByteArrayOutputStreamEx
{
    private DeflaterTargetStream target = null;

    private static class DeflaterTargetStream extends ByteArrayOutputStreamEx
    {
        private final DeflaterOutputStreamEx owner;

        public DeflaterTargetStream(DeflaterOutputStreamEx owner, int nOutputSize)
        {
            this.owner = owner;
            int size = nOutputSize;
            // Room for the deflated data plus slack. For 1000 input bytes n is 1001 + 13 + 4 =
            // 1018, the 4 being for the header.
            int n = (int) (size * 1.0010) + 13 + 4;
            
            buf = new byte[n];
            // 4-byte little-endian header holding the uncompressed size
            for (count = 0; count < 4; count++)
            {
                // Writes the length low byte first and leaves count at 4, so deflated bytes follow
                // the header; 258 is stored as 02 01 00 00.
                buf[count] = (byte) (nOutputSize & 0xFF);
                nOutputSize >>>= 8; 
            }
        }

        public int getCount()
        {
            return count;
        }
        
        public int getMaxDeflatedSize()
        {
            // Capacity left after the header, also used as the DeflaterOutputStream buffer size.
            return buf.length - 4;
        }
    };

    public DeflaterOutputStreamEx()
    {
        super();
    }

    public DeflaterOutputStreamEx(int size)
    {
        super(size);
    }

    @Override
    public byte[] getBuffer() throws IOException
    {
        return compress(super.getBuffer());
    }

    @Override
    public int getCount() throws IOException
    {
        // Compresses first if getBuffer has not run yet, since the count comes from the compressed
        // target and starts from the 4 header bytes.
        if (this.target == null)
            this.getBuffer();
        return target.getCount();
    }

    private byte[] compress(byte[] source) throws IOException
    {
        target = new DeflaterTargetStream(this, source.length);
        DeflaterOutputStream zip = new DeflaterOutputStream(target, new Deflater(), target.getMaxDeflatedSize());
        zip.write(source);
        // close finishes the deflate stream so all output reaches target before its buffer is
        // taken.
        zip.close();

        return target.getBuffer();
    }
}

/*
 * Marshals a byte array as a variable-length opaque value. The layout is a 4-byte big-endian
 * length written by XDRint, then the raw bytes, then zero bytes that pad the total to a multiple
 * of four. Encoding writes the held array as it is. Decoding replaces it with a new array of the
 * decoded length, then moves the input position past the padding.
 */
package com.melsaro.infra.xdr;

public class Mblob implements XDRMarshaller
{

    public Mblob()
    {
    }

    public Mblob(byte v[])
    {
        this.v = v;
    }

    public void set(byte v[])
    {
        this.v = v;
    }

    public byte[] get()
    {
        return v;
    }

    public void encode(XDROutputStream s)
        throws XDRException
    {
        // The array must be set first, through the one-argument constructor or set. With the
        // no-argument constructor alone, v is null and v.length throws NullPointerException.
        int l = v.length;
        XDRint.sencode(s, l);
        s.write(v, 0, l);
        // pad the data up to a 4-byte boundary
        int pad = -l & 3;
        byte p[] = new byte[pad];
        s.write(p, 0, p.length);
    }

    public void decode(XDRInputStream s)
        throws XDRException
    {
        int l = XDRint.sdecode(s);
        v = readData(s, l);
        int pad = -l & 3;
        // The padding is stepped over by moving the position rather than by reading it. The memory
        // stream simply jumps ahead, while the generic stream skips the bytes.
        s.setPos(s.getPos() + pad);
    }

    private static byte[] readData(XDRInputStream s, int l)
        throws XDRException
    {
        if(l < 0)
            throw new XDRException((new StringBuffer()).append("Mblob.decode: negative length ").append(l).toString());
        // Capacity starts at no more than 8192 bytes, so a large declared length allocates memory
        // only as data actually arrives. A length of 0 returns an empty array without reading
        // anything.
        byte b[] = new byte[Math.min(l, 8192)];
        int n = 0;
        while(n < l)
        {
            if(n == b.length)
            {
                // When the buffer is full it doubles, unless doubling would pass l, in which case
                // it grows straight to l. For l = 20000 it grows 8192, 16384, 20000, so the array
                // returned always holds exactly l bytes.
                byte nb[] = new byte[b.length > l - b.length ? l : 2 * b.length];
                System.arraycopy(b, 0, nb, 0, n);
                b = nb;
            }
            int r = s.read(b, n, b.length - n);
            // A read that returns zero or less ends decoding with an error instead of looping
            // forever on truncated input.
            if(r <= 0)
                throw new XDRException("Mblob.decode: unexpected end of data");
            n += r;
        }
        return b;
    }

    public String toString()
    {
        return (new StringBuffer()).append("Mblob with ").append(v.length).append(" bytes.").toString();
    }

    private byte v[];
}

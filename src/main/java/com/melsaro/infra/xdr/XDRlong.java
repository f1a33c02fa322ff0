/*
 * Marshals a 64-bit long as 8 bytes, most significant first; the static helpers wrap a temporary
 * instance.
 */
package com.melsaro.infra.xdr;

public class XDRlong implements XDRMarshaller
{

    public XDRlong()
    {
    }

    public XDRlong(long v)
    {
        this.v = v;
    }

    public void set(long v)
    {
        this.v = v;
    }

    public long get()
    {
        return v;
    }

    public void encode(XDROutputStream s)
        throws XDRException
    {
        // Shifts from 56 down to 0 take one byte at a time, starting from the top, so 1L is
        // written as seven zero bytes followed by 01.
        s.write((byte)(v >> 56));
        s.write((byte)(v >> 48));
        s.write((byte)(v >> 40));
        s.write((byte)(v >> 32));
        s.write((byte)(v >> 24));
        s.write((byte)(v >> 16));
        s.write((byte)(v >> 8));
        s.write((byte)(v >> 0));
    }

    public void decode(XDRInputStream s)
        throws XDRException
    {
        byte b[] = new byte[8];
        s.read(b, 0, b.length);
        // Each byte is cast to long before it is shifted, because an int shift by 32 or more is
        // taken modulo 32. The bytes after b[0] are masked so their sign bits do not fill the
        // upper bits.
        v =  (long)b[0] << 56 |
			 (long)(b[1]&0xff) << 48 |
			 (long)(b[2]&0xff) << 40 |
			 (long)(b[3]&0xff) << 32 |
			 (long)(b[4]&0xff) << 24 |
			 (long)(b[5]&0xff) << 16 |
			 (long)(b[6]&0xff) << 8 |
			 (long)(b[7]&0xff) << 0;

    }

    public String toString()
    {
        return (new Long(v)).toString();
    }

    private long v;

    public static void sencode(XDROutputStream s, long v)
        throws XDRException
    {
        new XDRlong(v).encode(s);
    }

    public static long sdecode(XDRInputStream s)
        throws XDRException
    {
        XDRlong r = new XDRlong();
        r.decode(s);
        return r.get();
    }
}

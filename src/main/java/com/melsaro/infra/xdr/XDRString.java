/*
 * Marshals a String as its UTF-8 bytes in the same layout as Mblob: a 4-byte length from XDRint,
 * the bytes, then zero padding to a multiple of four. The length counts encoded bytes, not
 * characters. The static sencode and sdecode wrap a temporary instance so a single value can be
 * handled in one call.
 */
package com.melsaro.infra.xdr;

import java.io.UnsupportedEncodingException;

public class XDRString implements XDRMarshaller
{

    public XDRString()
    {
    }

    public XDRString(String v)
    {
        this.v = v;
    }

    public void set(String v)
    {
        this.v = v;
    }

    public String get()
    {
        return v;
    }

    public void encode(XDROutputStream s)
        throws XDRException
    {
        byte b[] = null;
        try
        {
            // The length written below is the UTF-8 byte count. For example, "é" encodes as 2
            // bytes, so l is 2 and the pad is 2.
            b = v.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            throw new XDRException((new StringBuffer()).append("XDRString.encode: UTF-8 is not supported ").append(e.getMessage()).toString());
        }
        int l = b.length;
        XDRint.sencode(s, l);
        s.write(b, 0, l);
        // pad the data up to a 4-byte boundary
        int pad = -l & 3;
        byte p[] = new byte[pad];
        s.write(p, 0, p.length);
    }

    public void decode(XDRInputStream s)
        throws XDRException
    {
        int l = XDRint.sdecode(s);
        // l = 3 gives a pad of 1, so the string takes 4 + 3 + 1 = 8 bytes in total.
        int pad = -l & 3;
        byte b[] = readData(s, l);
        byte p[] = new byte[pad];
        // Unlike Mblob, the padding is read into a scratch array and thrown away instead of being
        // skipped with setPos.
        s.read(p, 0, p.length);
        try
        {
            // readData returns exactly l bytes, so the whole array is decoded. A zero length gives
            // an empty string without reading any data.
            v = new String(b, 0, l, "UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            throw new XDRException((new StringBuffer()).append("XDRString.decode: UTF-8 is not supported ").append(e.getMessage()).toString());
        }
    }

    private static byte[] readData(XDRInputStream s, int l)
        throws XDRException
    {
        if(l < 0)
            throw new XDRException((new StringBuffer()).append("XDRString.decode: negative length ").append(l).toString());
        // Same bounded-growth read as in Mblob: capacity starts at min(l, 8192) and grows toward l
        // as bytes arrive. For example, l = 10000 grows from 8192 straight to 10000.
        byte b[] = new byte[Math.min(l, 8192)];
        int n = 0;
        while(n < l)
        {
            if(n == b.length)
            {
                byte nb[] = new byte[b.length > l - b.length ? l : 2 * b.length];
                System.arraycopy(b, 0, nb, 0, n);
                b = nb;
            }
            // Each pass asks for the rest of the current buffer, so partial reads from a generic
            // stream simply take more passes.
            int r = s.read(b, n, b.length - n);
            if(r <= 0)
                throw new XDRException("XDRString.decode: unexpected end of data");
            n += r;
        }
        return b;
    }

    public String toString()
    {
        return new String(v);
    }

    private String v;

    /**
     * Encodes a single value without the caller keeping an instance; sdecode below is its inverse.
     */
    public static void sencode(XDROutputStream s, String v)
        throws XDRException
    {
        new XDRString(v).encode(s);
    }

    public static String sdecode(XDRInputStream s)
        throws XDRException
    {
        XDRString r = new XDRString();
        r.decode(s);
        return r.get();
    }
}

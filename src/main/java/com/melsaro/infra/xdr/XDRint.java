/*
 * Marshals a 32-bit int as 4 bytes, most significant first. The static sencode and sdecode do the
 * work, and the other types call them for lengths, booleans, bytes and shorts.
 */
package com.melsaro.infra.xdr;

public class XDRint
    implements XDRMarshaller
{

    public XDRint()
    {
    }

    public XDRint(int v)
    {
        this.v = v;
    }

    public void set(int v)
    {
        this.v = v;
    }

    public int get()
    {
        return v;
    }

    public void encode(XDROutputStream s)
        throws XDRException
    {
        sencode(s, v);
    }

    public void decode(XDRInputStream s)
        throws XDRException
    {
        v = sdecode(s);
    }

    public static void sencode(XDROutputStream s, int v)
        throws XDRException
    {
        // Each cast keeps the low 8 bits of the shifted value, so v = 0x01020304 is written as 01,
        // 02, 03, 04.
        s.write((byte)(v >> 24));
        s.write((byte)(v >> 16));
        s.write((byte)(v >> 8));
        s.write((byte)(v >> 0));
    }

    public static int sdecode(XDRInputStream s)
        throws XDRException
    {
        byte b[] = new byte[4];
        s.read(b, 0, b.length);
        // Only b[0] is left unmasked, because its sign bit belongs at bit 31. The other bytes are
        // masked to stop sign extension, so FF FF FF FE decodes to -2.
        int r = b[0] << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff) << 0;
        return r;
    }

    public String toString()
    {
        return (new Integer(v)).toString();
    }

    private int v;
}

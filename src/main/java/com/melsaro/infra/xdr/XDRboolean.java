/*
 * Marshals a boolean as a 4-byte XDR integer through XDRint, with static helpers for single
 * values.
 */
package com.melsaro.infra.xdr;

public class XDRboolean implements XDRMarshaller
{

    public XDRboolean()
    {
    }

    public XDRboolean(boolean v)
    {
        this.v = v;
    }

    public void set(boolean v)
    {
        this.v = v;
    }

    public boolean get()
    {
        return v;
    }

    public void encode(XDROutputStream s)
        throws XDRException
    {
        // true is written as 00 00 00 01 and false as four zero bytes.
        int b = v ? 1 : 0;
        XDRint.sencode(s, b);
    }

    public void decode(XDRInputStream s)
        throws XDRException
    {
        // Any non-zero integer decodes as true, not just 1; only 0 gives false.
        v = XDRint.sdecode(s) != 0;
    }

    public String toString()
    {
        return (new Boolean(v)).toString();
    }

    private boolean v;

    public static void sencode(XDROutputStream s, boolean v)
        throws XDRException
    {
        new XDRboolean(v).encode(s);
    }

    public static boolean sdecode(XDRInputStream s)
        throws XDRException
    {
        XDRboolean r = new XDRboolean();
        r.decode(s);
        return r.get();
    }
}

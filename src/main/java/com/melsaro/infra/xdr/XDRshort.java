/*
 * Marshals a short as a full 4-byte XDR integer: it is sign-extended on encode and cut to its low
 * 16 bits on decode.
 */
package com.melsaro.infra.xdr;

public class XDRshort implements XDRMarshaller
{

    public XDRshort()
    {
    }

    public XDRshort(short v)
    {
        this.v = v;
    }

    public void set(short v)
    {
        this.v = v;
    }

    public short get()
    {
        return v;
    }

    public void encode(XDROutputStream s)
        throws XDRException
    {
        // -2 is written as FF FF FF FE, and decoding 0x00012345 gives 0x2345.
        XDRint.sencode(s, v);
    }

    public void decode(XDRInputStream s)
        throws XDRException
    {
        v = (short)XDRint.sdecode(s);
    }

    public String toString()
    {
        return (new Short(v)).toString();
    }

    private short v;
}

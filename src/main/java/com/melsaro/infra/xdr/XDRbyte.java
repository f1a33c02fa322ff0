/*
 * Marshals a byte widened to a full 4-byte XDR integer, so it takes four bytes on the wire.
 */
package com.melsaro.infra.xdr;

public class XDRbyte implements XDRMarshaller
{

    public XDRbyte()
    {
    }

    public XDRbyte(byte v)
    {
        this.v = v;
    }

    public void set(byte v)
    {
        this.v = v;
    }

    public byte get()
    {
        return v;
    }

    public void encode(XDROutputStream s)
        throws XDRException
    {
        // The byte is sign-extended, so -1 is written as FF FF FF FF.
        XDRint.sencode(s, v);
    }

    public void decode(XDRInputStream s)
        throws XDRException
    {
        // The cast keeps only the low 8 bits, so a decoded 0x00000180 gives 0x80, which is -128.
        v = (byte)XDRint.sdecode(s);
    }

    public String toString()
    {
        return (new Byte(v)).toString();
    }

    private byte v;
}

/*
 * Reads XDR data from a byte array held by reference; pos is the index of the next byte to read.
 */
package com.melsaro.infra.xdr;

public class XDRMemInputStream implements XDRInputStream
{

    public XDRMemInputStream(byte b[])
    {
        pos = 0;
        byteStream = b;
    }

    public int read()
        throws XDRException
    {
        // The byte is widened with its sign, so stored values above 0x7F come back negative, in
        // the range -128 to 127.
        return byteStream[pos++];
    }

    public int read(byte b[], int off, int len)
        throws XDRException
    {
        // The request is checked against both arrays before any byte is copied, so an overrun
        // fails with XDRException and nothing is partly read. A successful call always returns
        // len.
        if(off < 0 || len < 0 || off > b.length - len || pos < 0 || len > byteStream.length - pos)
            throw new XDRException((new StringBuffer()).append("XDRMemInputStream: read beyond end of data - pos = ").append(pos).append(", len = ").append(len).toString());
        int i;
        for(i = 0; i < len; i++)
            b[off + i] = byteStream[pos++];

        return i;
    }

    public int getPos()
        throws XDRException
    {
        return pos;
    }

    public void setPos(int pos)
        throws XDRException
    {
        // The position is replaced directly; Mblob.decode uses this to jump over padding.
        this.pos = pos;
    }

    private byte byteStream[];
    private int pos;
}

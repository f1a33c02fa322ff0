/*
 * Byte source that decoders read from; getPos and setPos let decoders such as Mblob step over
 * padding.
 */
package com.melsaro.infra.xdr;

public interface XDRInputStream
{

    public abstract int read()
        throws XDRException;

    public abstract int read(byte b[], int off, int len)
        throws XDRException;

    public abstract int getPos()
        throws XDRException;

    public abstract void setPos(int pos)
        throws XDRException;
}

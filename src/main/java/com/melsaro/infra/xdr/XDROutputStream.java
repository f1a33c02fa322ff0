/*
 * Sink that encoders write to, with a movable position and getBytes methods that copy out what has
 * been written; XDRMemOutputStream implements it in memory.
 */
package com.melsaro.infra.xdr;

public interface XDROutputStream
{

    public abstract void write(int b)
        throws XDRException;

    public abstract void write(byte b[], int off, int len)
        throws XDRException;

    public abstract int getPos()
        throws XDRException;

    public abstract void setPos(int pos)
        throws XDRException;

    public abstract int getBytes(byte b[])
        throws XDRException;

    public abstract byte[] getBytes()
        throws XDRException;
}

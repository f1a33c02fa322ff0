/*
 * Java wrapper for a native reply handle that is passed to RequestListener. close releases it
 * through nclose while the handle is non-zero, then zeroes it, so it is released only once.
 */
package com.melsaro.infra.jmdrv;

public class ResponseHandle
{
    static {
        initIDs();
    }
    private static native void initIDs();

    private long nhandle;

    public ResponseHandle(long nhandle) {
        this.nhandle = nhandle;
    }

    protected native void nclose();

    public void close()
    {
        if( nhandle != 0)
        {
            nclose();
            nhandle = 0;
        }
    }
}

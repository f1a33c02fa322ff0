/*
 * Java peer of a native responder that sends replies, as one array or as several parts, for a
 * ResponseHandle received in RequestListener.onRequest. close frees the native responder once and
 * zeroes the handle, so a repeated close does nothing.
 */
package com.melsaro.infra.jmdrv;

class JmdrvResponder implements Responder
{
    static {
        initIDs();
    }
    private static native void initIDs();

    private long nhandle;

    public JmdrvResponder(long nhandle) {
        this.nhandle = nhandle;
    }

    @Override public native void send(ResponseHandle hresponse, byte[] data, int flags) throws JmdrvException;

    @Override public native void sendEx(ResponseHandle resphndl, int response_type, int flags, byte[][] response, int cnt) throws JmdrvException;

    private native void nclose();

    @Override public void close() throws JmdrvException
    {
        if( nhandle != 0)
        {
            nclose();
            nhandle = 0;
        }
    }
}

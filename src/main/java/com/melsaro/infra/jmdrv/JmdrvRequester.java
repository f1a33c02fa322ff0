/*
 * Java peer of a native requester. send and sendEx are native calls on the stored handle. close
 * releases the handle through nclose only while it is non-zero, then sets it to zero, so repeated
 * calls do nothing.
 */
package com.melsaro.infra.jmdrv;

class JmdrvRequester implements Requester
{
    static {
        initIDs();
    }
    private static native void initIDs();

    private long nhandle;

    public JmdrvRequester(long nhandle) {
        this.nhandle = nhandle;
    }

    @Override public native void send(int type, byte[] message, int size, int flags) throws JmdrvException;

    @Override public native void sendEx(int type, int flags, int resp_timeout, byte[][] data, int cnt, int total_size) throws JmdrvException;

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

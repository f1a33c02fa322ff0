/*
 * Java peer of a native subscription whose only operation is close, which calls nclose while the
 * handle is non-zero and then zeroes it.
 */
package com.melsaro.infra.jmdrv;

class JmdrvSubscription implements Subscription
{
    static {
        initIDs();
    }
    private static native void initIDs();

    private long nhandle;

    public JmdrvSubscription(long nhandle) {
        this.nhandle = nhandle;
    }

    protected native void nclose() throws JmdrvException;

    @Override public void close() throws JmdrvException
    {
        if( nhandle != 0 )
        {
            nclose();
            nhandle = 0;
        }
    }
}

/*
 * Java peer of a native attached or launched session, holding a native handle and the program's
 * moniker. Each of detach, detachEx, kill and killEx calls its native counterpart only while the
 * handle is non-zero, then clears both the handle and the moniker. So the first of these calls to
 * return normally ends the session, and any later call does nothing.
 */
package com.melsaro.infra.jmdrv;

class JmdrvAttachedSession implements AttachedSession
{
    static {
        initIDs();
    }
    private static native void initIDs();

    private long nhandle;

    private String moniker;

    public JmdrvAttachedSession(long nhandle, String moniker) {
        this.nhandle = nhandle;
        this.moniker = moniker;
    }

    @Override public String getMoniker()
    {
        return moniker;
    }

    private native void ndetach() throws JmdrvException;

    @Override public void detach() throws JmdrvException
    {
        // If ndetach throws, the handle and moniker stay set, so detach can be called again and
        // getMoniker still returns the name.
        if( nhandle != 0 )
        {
            ndetach();
            nhandle = 0;
            moniker = null;
        }
    }

    private native void ndetachEx(final String options);

    @Override public void detachEx(String options) throws JmdrvException
    {
        if( nhandle != 0 )
        {
            ndetachEx(options);
            nhandle = 0;
            moniker = null;
        }
    }

    private native void nkill();
    @Override public void kill() throws JmdrvException
    {
        if( nhandle != 0 )
        {
            nkill();
            nhandle = 0;
            moniker = null;
        }
    }

    private native void nkillEx(int timeout, final int flags);

    @Override public void killEx(int timeout, final int flags) throws JmdrvException
    {
        if( nhandle != 0 )
        {
            nkillEx(timeout, flags);
            nhandle = 0;
            moniker = null;
        }
    }
}

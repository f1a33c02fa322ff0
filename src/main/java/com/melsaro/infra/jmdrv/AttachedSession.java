/*
 * Declares a handle to an attached or launched program, giving its moniker and ways to detach from
 * it or kill it.
 */
package com.melsaro.infra.jmdrv;

public interface AttachedSession
{
    public String getMoniker() throws JmdrvException;

    public void detach() throws JmdrvException;

    public void detachEx(String options) throws JmdrvException;

    public void kill() throws JmdrvException;

    public void killEx(int timeout, final int flags) throws JmdrvException;
}

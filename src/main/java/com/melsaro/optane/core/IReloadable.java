package com.melsaro.optane.core;

/**
 * Implemented by caches that can be reloaded when needed, touched when their
 * data changes and invalidated.
 */

public interface IReloadable
{
    /**
     * Checks if the cached data needs to be reloaded, then does so.
     *
     * @throws  CTdException
     */
    public void reloadIfNeeded() throws CTdException;
    /**
     * This code touches a cache to notify that data has been updated at time.
     *
     * @param timeStamp the time, in milliseconds, since January 1, 1970, at which
     *        the data was last modified.
     * @throws  CTdException
     */
    public void touch(long timeStamp) throws CTdException;
    /**
     * Forcefully invalidate cache.
     *
     * @throws  CTdException
     */
    public void invalidate() throws CTdException;
}

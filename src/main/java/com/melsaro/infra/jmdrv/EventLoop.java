package com.melsaro.infra.jmdrv;

/**
 * Callbacks are only run from inside doWait, so a caller that never waits gets no notifications.
 */
public interface EventLoop
{
    /**
     * Any other negative timeout has no meaning given here; pass 0 to poll or TIMEOUT_INFINITE to
     * block.
     */
    public static final int TIMEOUT_INFINITE = -1;

    /**
     * Invoke callbacks
     *
     * @param handle
     * @param timeout A value of 0 means don't wait for the operation to
     *                  complete at all. A value of TIMEOUT_INFINITE means
     *                  infinite wait.
     * @throws com.melsaro.infra.jmdrv.JmdrvException
     */
    int doWait(final long handle, final int timeout) throws JmdrvException;

    /**
     * Abort doWait
     * @throws com.melsaro.infra.jmdrv.JmdrvException
     */
    void abort() throws JmdrvException;
}

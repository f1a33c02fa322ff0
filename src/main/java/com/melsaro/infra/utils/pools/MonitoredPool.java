package com.melsaro.infra.utils.pools;

import com.melsaro.infra.utils.exceptions.MIllegalStateException;

/**
 * This interface defines methods for monitoring pool activity
 *
 */

public interface MonitoredPool
{
    /**
     *
     * @return current timeout settings in milliseconds
     */
    long getTimeout();

    /**
     * Sets the held timeout in milliseconds
     */
    void setTimeout(long inNewTimeout);

    /**
     *
     * @return current monitoring interval in milliseconds
     */
    long getInterval();

    /**
     * Sets the monitoring interval in milliseconds
     */
    void setInterval(long inInterval);

    /**
     * Reset timeout on specified object
     *
     * @param inKey the pool key
     * @param inHeldObject pooled object (object held)
     * @throws MIllegalStateException if there is no current entry corresponding to the object passed in for
     *  "borrowed"-like objects
     */
    void resetTimeout(Object inKey, Object inHeldObject) throws MIllegalStateException;

    /**
     * Sets object as being held indefinitly.
     * You can set an object to indefinite and object will be held until you set it back to timing.
     *
     * @param inKey the pool key
     * @param inHeldObject pooled object (object held)
     * @throws MIllegalStateException if the object passed in for "borrowed"-like objects does not have an existing entry
     */
    void setIndefiniteTimeout(Object inKey, Object inHeldObject, boolean inIndefinite) throws MIllegalStateException;

    /**
     * return the status of the monitored (held) objects in HTML format.
     *
     * @return the formated status of the monitored objects
     */
    String getMonitoredObjectsStatus();
}

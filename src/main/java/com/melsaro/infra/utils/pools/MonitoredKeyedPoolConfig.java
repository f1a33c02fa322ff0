/*
 * Pool settings bean that adds a held timeout and a monitor interval, both in milliseconds, to the
 * commons-pool keyed config; MonitoredGenericKeyedPool reads these fields directly when built from
 * a config.
 */
package com.melsaro.infra.utils.pools;

import java.io.Serializable;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;

public class MonitoredKeyedPoolConfig extends GenericKeyedObjectPool.Config implements Serializable
{
    private static final long serialVersionUID = -682872786073815943L;

    /**
     * 5 * 60 * 1000 gives 300000 milliseconds; the product is computed in int and widened, well
     * within range.
     */
    public static final long DEFAULT_HELD_TIMEOUT_MILLIS = 5 * 60 * 1000; // held timeout by default is five minutes
    /**
     * 2 * 60 * 1000 gives 120000 milliseconds between monitor checks.
     */
    public static final long DEFAULT_MONITOR_INTERVAL_MILLIS = 2 * 60 * 1000; // monitoring interval is two minutes

    /**
     * Protected so the pool in this package can read it as a field; setters accept any value
     * without checks.
     */
    protected long heldTimeout = DEFAULT_HELD_TIMEOUT_MILLIS;

    protected long monitorInterval = DEFAULT_MONITOR_INTERVAL_MILLIS;

    public long getHeldTimeout()
    {
        return heldTimeout;
    }
    public void setHeldTimeout(long inHeldTimeout)
    {
        heldTimeout = inHeldTimeout;
    }
    public long getMonitorInterval()
    {
        return monitorInterval;
    }
    public void setMonitorInterval(long inMonitorInterval)
    {
        monitorInterval = inMonitorInterval;
    }
}

package com.melsaro.infra.utils.pools;

/**
 * Lets the monitor thread destroy an abandoned object without depending on the concrete pool
 * class.
 */
interface MonitorCoordinaterInterface
{
    // NB! this is a package-only interface
    void killObject(Object key, Object heldObject);
}

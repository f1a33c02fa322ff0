package com.melsaro.sitescope.ems.core.probe.util.file.properties;

import java.util.Properties;

/**
 * Interface for subscribing to properties updates
 * My be used for configurable objects to receive update
 * of it's properties.
 * Also it may be aggregated by config reader
 */
public interface AbstractPropertiesUpdateListener
{
    /**
     * Update Properties. Change class state, execute some desired logic.
     * Properties update is asynchronous, so this method should not hold
     * caller's thread.
     * @param props updated config properties
     */
    public void update( Properties props);
}

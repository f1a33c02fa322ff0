package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * Core interface for BLE templates. Extends {@link EntityWithProperties}.
 */
public interface CoreObjectiveTemplate extends EntityWithProperties
{
    public CmdbObjectID getID();

    public String getType();

    // Flag indicating whether any objective with this template
    // is connected to a dimension
    public boolean isConnected();

    /**
     * These two calls adjust the connection status that isConnected reports and must be called in
     * balanced pairs.
     */
    public void connectionAdded();
    public void connectionRemoved();
}

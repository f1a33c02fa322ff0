/*
 * Single no-argument callback signalling a change of dimension priorities.
 */
package com.melsaro.am.platform.processing.ble.core;

public interface DimensionPrioritiesListener
{
    public void prioritiesChanged();
}

/*
 * A Runnable that also reports its run interval and log context type and accepts the Engine.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;

public interface PeriodicTask extends Runnable
{
    int getInterval();

    LogContextType getContextLogType();

    void setEngine(Engine engine);
}

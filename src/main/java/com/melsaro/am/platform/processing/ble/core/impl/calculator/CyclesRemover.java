/*
 * Cycle-removal contract: BLEContextCalculatorImpl calls removeCycles only when isUpToDate returns
 * false, and registers the remover for configuration changes.
 */
package com.melsaro.am.platform.processing.ble.core.impl.calculator;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.ConfigurationChangeListener;
import com.melsaro.am.platform.processing.ble.core.StatisticsCollector;

public interface CyclesRemover extends ConfigurationChangeListener, StatisticsCollector
{
    void setContext(BLECustomerContext context);
    
    void removeCycles();
    
    void invalidate();
    
    boolean isUpToDate();
}

/*
 * Contract for building the calculation sequence: getSequence supplies the ordered levels,
 * BLEContextCalculatorImpl calls invalidate after cycles are removed, and configuration changes
 * arrive through the listener.
 */
package com.melsaro.am.platform.processing.ble.core.impl.calculator;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.ConfigurationChangeListener;
import com.melsaro.am.platform.processing.ble.core.StatisticsCollector;

public interface LevelsBuilder extends ConfigurationChangeListener, StatisticsCollector
{
    void setContext(BLECustomerContext context);

    
    CalculationSequence getSequence();
    
    boolean isUpToDate();
    
    void invalidate();
    
    void refreshSequence();
}

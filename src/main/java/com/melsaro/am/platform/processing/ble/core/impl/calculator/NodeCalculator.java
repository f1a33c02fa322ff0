/*
 * Evaluates single nodes of a context. In BLEContextCalculatorImpl, setTime, setSamples and
 * setRepositoryVersion are called once per cycle before any calculateNode, and one instance is
 * shared by all level tasks, including those on pool threads.
 */
package com.melsaro.am.platform.processing.ble.core.impl.calculator;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.ConfigurationChangeListener;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.StatisticsCollector;

import java.util.Map;

import org.apache.log4j.Level;

public interface NodeCalculator extends ConfigurationChangeListener, StatisticsCollector
{
    void calculateNode(CoreNode node, PersistencyHandler persister, Level logLevel);
    
    void setTime(long baseTime, long dataStartTime, long dataEndTime);
    
    void setSamples(Map samples);
    
    void setRepositoryVersion(int version);    
    
    void setContext(BLECustomerContext context);
}

/*
 * Contract for a per-context dispatcher: a message listener that also reports statistics, bound to
 * one context and started and shut down by the bus adapter.
 */
package com.melsaro.am.platform.processing.ble.core.impl.bus;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.StatisticsCollector;

import javax.jms.MessageListener;

interface SamplesDispatcher
    extends MessageListener, StatisticsCollector
{
    void setContext(BLECustomerContext context);
    BLECustomerContext getContext();
    void start();
    void shutdown();
}

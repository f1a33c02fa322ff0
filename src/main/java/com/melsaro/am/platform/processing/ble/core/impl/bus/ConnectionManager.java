/*
 * Contract for a one-shot JMS bus connection: start it, subscribe listeners under caller-chosen
 * IDs with optional selectors, publish samples, and shut it down, with state changes reported
 * through a JMSStateListener.
 */
package com.melsaro.am.platform.processing.ble.core.impl.bus;

import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.StatisticsCollector;
import com.melsaro.infra.drvtools.sample_t;

import javax.jms.MessageListener;

interface ConnectionManager extends StatisticsCollector {
    public void setEngine(Engine engine);

    public void start();

    public void shutdown();

    public void setJMSStateListener(JMSStateListener listener);

    public boolean isConnected();

    public void subscribe(Object subscriberId, String selector, MessageListener listener);

    public void unsubscribe(Object subscriberId);

    public void publish(sample_t sample) throws MessagePublishException;
}

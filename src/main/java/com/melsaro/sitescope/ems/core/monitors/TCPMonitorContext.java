/*
 * A monitor context for TCP-fed monitors that adds a port, a handler class name and a statistics
 * collector. The constructor creates one EventPublisher per context and registers the collector as
 * its observer, so everything the publisher emits reaches that collector.
 */
package com.melsaro.sitescope.ems.core.monitors;

import com.melsaro.sitescope.ems.core.event.AbstractSource;
import com.melsaro.sitescope.ems.core.monitors.statistics.StatisticsCollector;
import com.melsaro.sitescope.ems.core.probe.Probe;
import com.melsaro.sitescope.ems.core.tools.tcp.datahandler.EventPublisher;

public class TCPMonitorContext extends EmsMonitorContext {

	private int port;
	private String handlerClassName;
	protected EventPublisher publisher;
	private StatisticsCollector collector;
	
	public TCPMonitorContext(String monitorID,
			                 String configFilePath,
			                 int port, 
			                 String handlerClassName, 
			                 StatisticsCollector collector,
			                 Probe genericProbe,
			                 AbstractSource eventSource) {
		
		// Uses the four-argument parent constructor, so the internal monitor ID stays 0 and the
		// group name stays null.
		super(monitorID, configFilePath, genericProbe, eventSource);
		this.port = port;
		this.handlerClassName = handlerClassName;
		// The publisher is built only here, keyed by the monitor ID; setPort and setConfigFilePath
		// do not rebuild it.
		publisher = new EventPublisher(monitorID);
		this.collector = collector;
		publisher.addObserver(collector);

	}
		

	/**
	 * @return the collector
	 */
	public StatisticsCollector getCollector() {
		return collector;
	}


	/**
	 * @return the handlerClassName
	 */
	public String getHandlerClassName() {
		return handlerClassName;
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @return the publisher
	 */
	public EventPublisher getPublisher() {
		return publisher;
	}

	/**
	 * @param configFilePath the configFilePath to set
	 */
	public void setConfigFilePath(String configFilePath) {
		// Overwrites the inherited protected path in place, so every holder of this context sees
		// the new path.
		this.configFilePath = configFilePath;
	}

	/**
	 * @param port the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}
	
	
}

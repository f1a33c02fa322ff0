/*
 * Keeps one statistics object per subsystem manager for the monitoring code to read or replace; it
 * starts with a fresh one and refuses null replacements.
 */
package com.melsaro.topaz.cmdb.server.monitor.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.monitor.CmdbMonitorStatistics;
import com.melsaro.topaz.cmdb.server.monitor.MonitorQueryManager;

/**
 * This class provides the MonitorQueryManager implementation.
 */
class MonitorQueryManagerImpl extends AbstractSubsystemManager implements MonitorQueryManager {

	CmdbMonitorStatistics _statistics;

	/**
	 * Constructor.
	 */
	public MonitorQueryManagerImpl(LocalEnvironment localEnvironment) {
		super(localEnvironment);
		// Installs a starting statistics object so getStatistics has one to return even before any
		// setStatistics call.
		setStatistics(new CmdbMonitorStatisticsImpl());
	}

	/**
	 * Needs no lifecycle work, because the statistics object is already created in the
	 * constructor.
	 */
	public void startUp() {
	}


	public void shutdown() {
	}


	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.server.monitor.MonitorQueryManager#setStatistics(com.melsaro.topaz.cmdb.server.monitor.CmdbMonitorStatistics)
	 */
	public void setStatistics(CmdbMonitorStatistics statistics) {
		// Rejecting null here keeps the held statistics object present after any replacement.
		if (statistics == null) {
			throw new IllegalArgumentException("statistics is null !!!");
		}
		_statistics = statistics;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.server.monitor.MonitorQueryManager#getStatistics()
	 */
	public CmdbMonitorStatistics getStatistics() {
		return _statistics;
	}

}

/*
 * No-op AdditionalDataCollector: collectAdditionalData does nothing, and addAditionalData leaves
 * each event untouched and returns true. JdbcMonitorImpl supplies it as its additional-data
 * collector.
 */
package com.melsaro.sitescope.ems.core.monitors.db.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.monitors.db.AdditionalDataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcEvent;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitorException;

public class EmptyAdditionalDataCollector implements AdditionalDataCollector {

	protected Log logger;
	
	public EmptyAdditionalDataCollector() {
	}
	
	public void collectAdditionalData() throws JdbcMonitorException {
	}

	public boolean addAditionalData(JdbcEvent ev) {
		return true;
	}
}

/*
 * Receives a JdbcMonitor's enumerator, status text, status code and measurement count, and creates
 * the monitor itself.
 */
package com.melsaro.sitescope.ems.core.monitors.db;

import com.melsaro.sitescope.ems.core.monitors.db.util.ResultSetEnumerator;

public interface JdbcMonitorCallback
{
	public void setResultSetEnumerator(ResultSetEnumerator enumerator);

	public void setMonitorStateString(String state);
	
	public void setMonitorStatus(int status);
	
	public void setNumberOfMeasurements(long count);
	

	public JdbcMonitor createJdbcMonitor();

}

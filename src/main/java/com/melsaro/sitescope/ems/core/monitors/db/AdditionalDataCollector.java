/*
 * JdbcMonitor runs collectAdditionalData once during setup, then keeps only events for which
 * addAditionalData returns true.
 */
package com.melsaro.sitescope.ems.core.monitors.db;

public interface AdditionalDataCollector
{
	public boolean addAditionalData(JdbcEvent event);

	public void collectAdditionalData() throws JdbcMonitorException;
}

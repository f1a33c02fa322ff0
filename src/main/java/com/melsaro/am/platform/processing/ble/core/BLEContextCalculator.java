/*
 * Runs a context's calculation for a current time and data window, and reports statistics and
 * metrics.
 */
package com.melsaro.am.platform.processing.ble.core;

public interface BLEContextCalculator extends StatisticsCollector, MetricsCollector
{
	public static final String AVERAGE_CYCLE_DURATION_METRIC = "Average cycle duration";

	public void setContext(BLECustomerContext customerContext);

	public void caclulate(long currentTime, long dataStartTime, long dataEndTime);
	
}

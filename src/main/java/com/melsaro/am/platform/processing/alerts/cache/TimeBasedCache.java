/*
 * Declares a keyed lookup over data that is reloaded at most once per interval.
 */
package com.melsaro.am.platform.processing.alerts.cache;

public interface TimeBasedCache 
{
	public long getMinimumIntervalForRefresh();
	public void setMinimumIntervalForRefresh(long minimumIntervalForRefresh);
	public Object getCachedObject(Object key);
}

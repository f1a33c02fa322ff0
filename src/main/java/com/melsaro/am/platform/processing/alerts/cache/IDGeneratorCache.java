/*
 * Hands out long IDs one at a time, fetching them in blocks of range IDs.
 */
package com.melsaro.am.platform.processing.alerts.cache;

import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;

public interface IDGeneratorCache
{
	public int getRange();
	public void setRange(int range);
	public long next() throws AlertEngineException;
}

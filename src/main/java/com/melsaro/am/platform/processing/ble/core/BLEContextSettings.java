/*
 * Exposes per-context settings once setContext has bound a context. These cover calculation
 * concurrency, initial delay and intervals, buffer, event, result and publish limits, model quota,
 * persistency keys and chunk size, and several file and pattern names. refresh is offered
 * alongside the getters.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.TrinityException;

public interface BLEContextSettings
{
	public void setContext(BLECustomerContext customerContext) throws TrinityException;

	public int getCalculationConcurrency();

	public long getInitialCalculationDelay();

	public long getCalculationInterval();

	public int getMaxSamplesBufferSize();

	public int getMaxPersistentEvents();

	public int getMaxPersistentResults();

	public int getMaxPublishedSamples();

	public boolean areEventsDiscardable();

	public long getSamplesBufferDrainInterval();

	public String getPatternName();

	public String getConvertorsFileName();

	/**
	 * Besides the fixed calculation interval, a minimum and a maximum interval and an
	 * active-to-idle ratio are exposed.
	 */
	public long getCalculationMinimumInterval();

	public long getCalculationMaximumInterval();

	public double getCalculationActiveIdleRatio();

	public int getModelCapacityQuota();

	public String getObjectiveResultKeysForPersistency();

	public int getPersistencyChunkSizeKBytes();

	public int getMaxDeltasBetweenSnapshots();

	public String getExternalChangeListenersFileName();

	public int getRemoteClientsConcurrency();

	public String getDNodeChangeListenerPatternName();

	public void refresh();
}

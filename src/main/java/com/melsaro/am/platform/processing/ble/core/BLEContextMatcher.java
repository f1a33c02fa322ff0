/*
 * Matches samples for a customer context, one at a time or as a collection, and exposes the
 * matched samples as a map. testSample returns a boolean for one sample, and reprocessSample runs
 * a sample again against a given set of processors. It also listens for configuration changes.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface BLEContextMatcher extends ConfigurationChangeListener, StatisticsCollector
{

	public void setContext(BLECustomerContext customerContext);

	public Map getMatchedSamples();

	public void processSamples(Collection samples);

	public void processSample(SampleWrapper sample);

	public void reprocessSample(SampleWrapper sample, Set processors);

	public boolean testSample(SampleWrapper sample);

	public Collection getRegisteredProcessors();

}

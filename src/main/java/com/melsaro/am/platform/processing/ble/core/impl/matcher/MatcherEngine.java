/*
 * Declares the matcher contract: register a processor with a composite selector, remove it by
 * processor, query or test a sample, list registrations and clear them, together with the
 * inherited statistics methods.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.core.SampleProcessor;
import com.melsaro.am.platform.processing.ble.core.StatisticsCollector;

import java.util.Collection;

/**
 * Provides fact, pattern matching mechanism.
 *
 * @see StatisticsCollector
 *
 */
public interface MatcherEngine extends StatisticsCollector
{
  void addSelector(SampleProcessor processor, CompositeSelector selector);
  void removeSelector(SampleProcessor processor);

  Collection getMatchForSample(SampleWrapper sample);
  Collection getRegisteredIDs();
  Collection getRegisteredProcessors();
  int getRegisteredProcessorsCount();

  void clearAll();
  boolean testMatchForSample(SampleWrapper sample);
}

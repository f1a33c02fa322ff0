/*
 * Extends RuleSamplesContainer with calls to add a SampleWrapper and to read how many samples are
 * held.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.calculation.RuleSamplesContainer;
import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;

public interface CoreSamplesContainer extends RuleSamplesContainer
{
    public void addSample(SampleWrapper sample);

    public int size();
}

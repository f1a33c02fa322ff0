/*
 * Defines a single operation that registers a monitor for a sample-type string.
 */
package com.melsaro.topaz.noa.late;

public interface LAListener
{
	public void addMonitorForSampleType(String sampleType);
}

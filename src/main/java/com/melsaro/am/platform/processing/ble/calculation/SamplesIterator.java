/*
 * Walks SampleWrapper items one at a time; call hasNext before next.
 */
package com.melsaro.am.platform.processing.ble.calculation;

public interface SamplesIterator
{
	boolean hasNext();

	SampleWrapper next();
}

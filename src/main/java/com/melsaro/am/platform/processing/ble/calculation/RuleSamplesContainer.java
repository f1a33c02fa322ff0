/*
 * Holds a rule's samples, read through a SamplesIterator, with an emptiness test.
 */
package com.melsaro.am.platform.processing.ble.calculation;

public interface RuleSamplesContainer
{

	boolean isEmpty();


	SamplesIterator getSamples();

}

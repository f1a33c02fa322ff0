/*
 * Walks dimensions; next declares NoSuchElementException, so check hasNext first.
 */
package com.melsaro.am.platform.processing.ble.calculation;

import java.util.NoSuchElementException;

public interface RuleDimensionsIterator
{

	boolean hasNext();

	RuleDimension next() throws NoSuchElementException;

}

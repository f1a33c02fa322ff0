/*
 * Walks objectives; next declares NoSuchElementException, so check hasNext first.
 */
package com.melsaro.am.platform.processing.ble.calculation;

import java.util.NoSuchElementException;

public interface RuleObjectivesIterator
{

	boolean hasNext();

	RuleObjective next() throws NoSuchElementException;

}

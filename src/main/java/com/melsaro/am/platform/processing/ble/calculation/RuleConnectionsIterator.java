/*
 * Walks RuleConnection items one at a time; call hasNext before next.
 */
package com.melsaro.am.platform.processing.ble.calculation;

public interface RuleConnectionsIterator
{

	boolean hasNext();

	RuleConnection next();

}

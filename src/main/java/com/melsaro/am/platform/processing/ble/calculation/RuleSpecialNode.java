/*
 * A generic node whose properties can also be set and removed.
 */
package com.melsaro.am.platform.processing.ble.calculation;

public interface RuleSpecialNode extends RuleGenericNode
{
	Object setProperty(String propName, Object value);

	Object removeProperty(String propName);
}

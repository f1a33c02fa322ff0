/*
 * Predicate deciding whether a property name is acceptable to a source.
 */
package com.melsaro.sitescope.ems.core.event;

public interface AbstractNameQualifier {
	boolean isSupportedPropertyName(String sPropertyName);
}

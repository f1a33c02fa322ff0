/*
 * An event that is itself Comparable and carries a Comparable value that can be set and read back.
 */
package com.melsaro.sitescope.ems.core.monitors.db.util;

public interface ComparableEvent extends Comparable {
	
	public void setComparableValue(Comparable value);

	public Comparable getComparableValue();
}

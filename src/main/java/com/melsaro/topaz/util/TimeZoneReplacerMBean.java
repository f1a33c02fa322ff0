package com.melsaro.topaz.util;

/**
 * Management interface exposing the time-zone queries and the replaceWithNoDST operation.
 */
public interface TimeZoneReplacerMBean
{

	public abstract void replaceWithNoDST();

	public abstract String getDefaultTimeZoneInUse();

	public abstract String getNow();

	public abstract boolean isMachineAutoAdapting();
}

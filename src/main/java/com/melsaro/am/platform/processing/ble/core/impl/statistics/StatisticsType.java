/*
 * Defines three statistic kinds as fixed singletons with case-insensitive lookup by name.
 * STATISTICS and STATE tag individual parameters, while BOTH acts as a wildcard request. A
 * parameter fits a request that names its own kind, BOTH, or null.
 */
package com.melsaro.am.platform.processing.ble.core.impl.statistics;

import java.util.HashMap;
import java.util.Map;

public class StatisticsType {
	/**
	 * Must precede the constants, because the constructor registers each instance here during
	 * static initialization.
	 */
	private static Map _typesByName = new HashMap();
	
	public static final StatisticsType STATISTICS = new StatisticsType("statistics");
	public static final StatisticsType STATE = new StatisticsType("state");
	public static final StatisticsType BOTH = new StatisticsType("both");

	private String _type;
	
	private StatisticsType(String type) {
		_type = type.toLowerCase();
		
		// Stores the name as given, while lookup lowercases; this matches only because all
		// constant names are already lowercase.
		_typesByName.put(type,  this);
	}
	

	public static StatisticsType getStatisticsType(String type) {
		return (StatisticsType)_typesByName.get(type.toLowerCase());
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof StatisticsType)) {
			return false;
		}

		final StatisticsType statisticsType = (StatisticsType) o;

		if (!_type.equals(statisticsType._type)) {
			return false;
		}

		return true;
	}

	public int hashCode() {
		return _type.hashCode();
	}

	public String toString() {
		return _type;
	}
	
	public boolean fits(StatisticsType type) {
		// A parameter tagged BOTH fits only a BOTH or null request, since neither STATE nor
		// STATISTICS equals it.
		return type == null || type == this || type == BOTH;
	}
}

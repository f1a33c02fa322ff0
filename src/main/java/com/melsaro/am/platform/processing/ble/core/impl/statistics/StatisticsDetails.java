/*
 * Defines two ordered detail levels, COMPACT below DETAILED, as fixed singleton instances that can
 * also be looked up by name. A level fits a request when the requested level is the same or
 * higher, so a DETAILED request also shows COMPACT items.
 */
package com.melsaro.am.platform.processing.ble.core.impl.statistics;

import java.util.HashMap;
import java.util.Map;

public class StatisticsDetails {
	/**
	 * Must stay declared above the constants: static initializers run in text order, and the
	 * constructor writes into this map.
	 */
	private static Map _detailsByName = new HashMap();
	
	public static final StatisticsDetails COMPACT = new StatisticsDetails("COMPACT", 0);
	public static final StatisticsDetails DETAILED = new StatisticsDetails("DETAILED", 1);

	private int _level;
	private String _desc;
	
	private StatisticsDetails(String desc, int level) {
		_desc = desc.toUpperCase();
		_level = level;
		
		_detailsByName.put(_desc,  this);
	}
	

	public static StatisticsDetails getStatisticsDetails(String desc) {
		// Case-insensitive lookup; it returns null for an unknown name.
		return (StatisticsDetails)_detailsByName.get(desc.toUpperCase());
	}
	
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof StatisticsDetails)) {
			return false;
		}

		final StatisticsDetails statisticsDetails = (StatisticsDetails) o;

		if (_level != statisticsDetails._level) {
			return false;
		}
		if (!_desc.equals(statisticsDetails._desc)) {
			return false;
		}

		return true;
	}

	public int hashCode() {
		int result = _level;
		result = 29 * result + _desc.hashCode();
		return result;
	}

	public boolean fits(StatisticsDetails details) {
		// A null request accepts every level, e.g. COMPACT.fits(DETAILED) is true but
		// DETAILED.fits(COMPACT) is false.
		return details == null || details._level >= _level;
	}
	
	public String toString() {
		return _desc;
	}
}

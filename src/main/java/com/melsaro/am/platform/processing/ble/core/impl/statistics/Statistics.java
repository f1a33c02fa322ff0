/*
 * Builds a tree of named statistics for one component and renders it as indented text. Callers add
 * flat parameters, tagged with a detail level and a kind, and child Statistics objects, all in one
 * ordered list. Printing filters that list by the requested kind and detail level. It then prints
 * this node's header, its parameters with their names padded to a common width, and finally each
 * matching child one level deeper. Only the root header shows how long the data was collected,
 * formatted by durationToString.
 */
package com.melsaro.am.platform.processing.ble.core.impl.statistics;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Statistics {
	private static final long SECOND = 1000;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	private static final long YEAR = 365 * DAY;
	private static final int MSSECOND_IDX = 5;
	private static final int SECOND_IDX = 4;
	private static final int MINUTE_IDX = 3;
	private static final int HOUR_IDX = 2;
	private static final int DAY_IDX = 1;
	private static final int YEAR_IDX = 0;
	/**
	 * Both unit-name arrays are indexed by the *_IDX constants above; the singular form is used
	 * only when a count is exactly 1.
	 */
	private static final String[] TIME_SINGLE_FORMATS = new String[] { "year", "day", "hour", "min.", "sec.", "ms."};
	private static final String[] TIME_MULT_FORMATS = new String[] { "years", "days", "hours", "min.", "sec.", "ms."};
	
	/**
	 * Argument 0 is the indentation for the current nesting level; argument 2 of the root header
	 * is the formatted collection duration.
	 */
	private static final MessageFormat headerFormatRoot = new MessageFormat("\n{0}--Statistics for: {1} (collected over {2}):");
	private static final MessageFormat headerFormatChild = new MessageFormat("\n{0}  --Statistics for: {1}:");
	private static final MessageFormat paramFormat = new MessageFormat("{0}    {1}{2} : {3}");
	
	private String _statName;
	private Class _componentClass;
	private long _startedAt;
	private long _collectedAt;
	private List _parameters;
	/**
	 * Set only when this object is attached as a child; a root's value stays null and is never
	 * read.
	 */
	private StatisticsDetails _detail;
	
	public Statistics(Class componentClass, long startedAt) {
		_componentClass = componentClass;
		_startedAt = startedAt;
		_parameters = new ArrayList();
		// The end of the collection window is fixed when the object is built, so the reported
		// duration runs from startedAt to construction time, not to printing time.
		_collectedAt = System.currentTimeMillis();
		_statName = _componentClass.getName();
		// Keeps only the simple class name, e.g. "a.b.Engine" becomes "Engine"; a class with no
		// package yields the whole name because lastIndexOf returns -1.
		_statName = _statName.substring(_statName.lastIndexOf('.') + 1);
	}
	
	public void statisticsInfo(String paramName, Object value) {
		_parameters.add(new StatisticsParameter(paramName, StatisticsDetails.COMPACT, StatisticsType.STATISTICS, value));
	}
	
	public void statisticsDetailed(String paramName, Object value) {
		_parameters.add(new StatisticsParameter(paramName, StatisticsDetails.DETAILED, StatisticsType.STATISTICS, value));
	}
	
	public void stateInfo(String paramName, Object value) {
		_parameters.add(new StatisticsParameter(paramName, StatisticsDetails.COMPACT, StatisticsType.STATE, value));
	}
	
	public void stateDetailed(String paramName, Object value) {
		_parameters.add(new StatisticsParameter(paramName, StatisticsDetails.DETAILED, StatisticsType.STATE, value));
	}

	public void statisticsInfo(Statistics childStatistics) {
		// The detail level is stored on the child itself, so adding the same child twice leaves
		// the level from the last call.
		childStatistics._detail = StatisticsDetails.COMPACT;
		_parameters.add(childStatistics);
	}

	public void statisticsDetailed(Statistics childStatistics) {
		childStatistics._detail = StatisticsDetails.DETAILED;
		_parameters.add(childStatistics);
	}
	
	public String toString() {
		return toString(StatisticsType.BOTH, StatisticsDetails.DETAILED);
	}
	
	public String toString(StatisticsType type, StatisticsDetails detailsLevel) {
		ByteArrayOutputStream byte_out = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(byte_out);
		
		printStatistics(out, type, detailsLevel);
		
		out.flush();
		
		byte[] bytes = byte_out.toByteArray();
		
		// Decodes with the platform default charset, the same one the PrintStream used to encode.
		return new String(bytes);
	}
	
	public void printStatistics(PrintStream out, StatisticsType type, StatisticsDetails details) {
		printStatistics(out, 0, type, details);
	}
	
	private void printStatistics(PrintStream out, int level, StatisticsType type, StatisticsDetails details) {
		// Two spaces of indentation per nesting level.
		char[] chars = new char[level * 2];
		Arrays.fill(chars, ' ');
		String overallGap = new String(chars);
		
		if (level == 0) {
			String duration = durationToString(_collectedAt - _startedAt);
			
			out.println(headerFormatRoot.format(new Object[] { overallGap, _statName, duration }));
		} else {
			out.println(headerFormatChild.format(new Object[] { overallGap, _statName }));
		}
		
		// The width only counts parameters that pass the filter, so hidden long names do not widen
		// the columns.
		int longestName = 0;
		
		for (int i = 0; i < _parameters.size(); i++) {
			if (_parameters.get(i) instanceof StatisticsParameter) {
				StatisticsParameter param = (StatisticsParameter)_parameters.get(i);
			
				if (param.fits(details, type) && param._paramName.length() > longestName) {
					longestName = param._paramName.length();
				}
			}
		}
		
		chars = new char[longestName];
		Arrays.fill(chars, ' ');
		String gapSrc = new String(chars);
		
		for (int i = 0; i < _parameters.size(); i++) {
			if (_parameters.get(i) instanceof StatisticsParameter) {
				StatisticsParameter param = (StatisticsParameter)_parameters.get(i);
				
				if (param.fits(details, type)) {
					// Pads each name to the longest width, e.g. longest 10 and name "count" give a
					// 5-space gap.
					String gap = gapSrc.substring(param._paramName.length());
					
					out.println(paramFormat.format(new Object[] { overallGap, param._paramName, gap, param._value }));
				}
			}
		}
		
		// Children are printed only after all of this node's parameters, so nested blocks never
		// interleave with them.
		for (int i = 0; i < _parameters.size(); i++) {
			if (_parameters.get(i) instanceof Statistics) {
				Statistics childStatistics = (Statistics)_parameters.get(i);
				
				// Only the child's detail level is checked here; the type filter is passed down
				// and applied to the child's own parameters.
				if (childStatistics._detail.fits(details)) {
					childStatistics.printStatistics(out, level + 1, type, details);
				}
			}
		}
	}

	private static final class StatisticsParameter {
		private String _paramName;
		private StatisticsType _type;
		private StatisticsDetails _detail;
		private Object _value;
		
		StatisticsParameter(String paramName, StatisticsDetails detail, StatisticsType type, Object value) {
			_detail = detail;
			_paramName = paramName;
			_type = type;
			_value = value;
		}
		
		private final boolean fits(StatisticsDetails details, StatisticsType type) {
			return _detail.fits(details) && _type.fits(type);
		}
		
	}
	
	/**
	 * Splits milliseconds into years down to ms and shows up to three consecutive units starting
	 * at the largest non-zero one, skipping zero units inside that window. For example, 90061001
	 * ms gives 1 day, 1 hour, 1 min, 1 sec, 1 ms and prints "1 day 1 hour 1 min."; 3600500 ms
	 * prints "1 hour" because minutes and seconds are zero and the ms fall outside the window.
	 */
	public static final String durationToString(long duration) {
		long[] times = new long[6];
		long milliseconds = duration;
		
		times[YEAR_IDX] = milliseconds / YEAR;
		milliseconds = milliseconds % YEAR;
		
		times[DAY_IDX] = milliseconds / DAY;
		milliseconds = milliseconds % DAY;
		
		times[HOUR_IDX] = milliseconds / HOUR;
		milliseconds = milliseconds % HOUR;
		
		times[MINUTE_IDX] = milliseconds / MINUTE;
		milliseconds = milliseconds % MINUTE;
		
		times[SECOND_IDX] = milliseconds / SECOND;
		milliseconds = milliseconds % SECOND;
		
		times[MSSECOND_IDX] = milliseconds;
		
		int startIdx = MSSECOND_IDX;
		int endIdx = MSSECOND_IDX;
		
		// show at most three units, starting from the largest non-zero one
		for (int j = 0; j < times.length; j++) {
			if (times[j] != 0L) {
				startIdx = j;
				// Clamped so that a window starting at sec. or ms. does not run past the last
				// index.
				endIdx = Math.min(times.length - 1, j + 2);
				
				break;
			}
		}
		
		StringBuffer buff = new StringBuffer();
		
		for (int j = startIdx; j <= endIdx; j++) {
			if (times[j] != 0L) {
				if (buff.length() != 0) {
					buff.append(" ");
				}
				
				buff.append(times[j]).append(" ");
				
				if (times[j] == 1) {
					buff.append(TIME_SINGLE_FORMATS[j]);
				} else {
					buff.append(TIME_MULT_FORMATS[j]);
				}
			}
		}
		
		// Covers a zero duration, where every unit is zero and nothing was appended.
		if (buff.length() == 0) {
			buff.append("0 ms.");
		}
		
		return buff.toString();
	}
	
}

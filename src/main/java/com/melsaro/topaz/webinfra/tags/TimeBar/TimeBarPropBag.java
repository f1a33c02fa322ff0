/*
 * Holds the settings a time bar is drawn from: the offered time frames, the step units with their
 * preset step counts, a time zone and locale, start and end dates, and column and bucket limits.
 * Time frames and step units are added in order, and the first one added becomes the default until
 * one is added with isDefault set or a default is set directly. Dates are kept as Calendars and
 * read or written as milliseconds, Date objects or encoded strings. It can also emit JavaScript
 * that links past and previous time frames to their regular counterparts.
 */
package com.melsaro.topaz.webinfra.tags.TimeBar;

import com.melsaro.topaz.webinfra.utils.ComboItem;
import com.melsaro.topaz.webinfra.utils.ComboList;
import com.melsaro.topaz.webinfra.utils.TopazDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeBarPropBag {
	/**
	 * Step unit with a name, a nominal length in milliseconds and preset step counts; the
	 * constructor is private, and the shown code creates instances only in the constants below.
	 */
	public static class StepUnit {

		private String name;
		private long duration;
		private int[] defaultValues;

		private StepUnit(String unitName, long msDuration, int[] defaultValues) {

			this.name = unitName;
			this.duration = msDuration;
			this.defaultValues = defaultValues;
		}

		public String getUnitName() {
			return name;
		}

		/**
		 * Returns the shared static array itself, so a change made through it is seen by every
		 * user of this unit.
		 */
		public int[] getDefaultValues() {
			return defaultValues;
		}

		public long getMsDuration() {
			return duration;
		}

		public String toString() {

			return name;
		}

		/**
		 * Matches the id exactly and case-sensitively. Anything else, including null (the
		 * literal's equals returns false for it), throws IllegalArgumentException; for example
		 * "Day" fails with the message "Invalid Step unit id:Day".
		 */
		public static StepUnit getStepUnit(String id) {
			if ("year".equals(id)) {
				return YEAR;
			} else if ("quarter".equals(id)) {
				return QUARTER;
			} else if ("month".equals(id)) {
				return MONTH;
			} else if ("week".equals(id)) {
				return WEEK;
			} else if ("day".equals(id)) {
				return DAY;
			} else if ("hour".equals(id)) {
				return HOUR;
			} else if ("minute".equals(id)) {
				return MINUTE;
			} else if ("second".equals(id)) {
				return SECOND;
			} else {
				throw new IllegalArgumentException("Invalid Step unit id:" + id);
			}
		}

		/**
		 * This and the arrays below must stay above the constants, which read them during static
		 * initialization in declaration order.
		 */
		private static long MS_IN_SEC = 1000;

		// Default time step values for each step unit.
		private static int[] DEFAULT_YEAR_VALUES = new int[] { 1 };
		/**
		 * Empty, so the quarter unit offers no preset step counts.
		 */
		private static int[] DEFAULT_QUARTER_VALUES = new int[] {};
		private static int[] DEFAULT_MONTH_VALUES = new int[] { 1 };
		private static int[] DEFAULT_WEEK_VALUES = new int[] { 1, 2, 3 };
		private static int[] DEFAULT_DAY_VALUES = new int[] { 1, 2, 29 };
		private static int[] DEFAULT_HOUR_VALUES = new int[] { 1, 2, 6, 12, 23 };

		private static int[] DEFAULT_MINUTE_VALUES = new int[] { 1, 2, 3, 4, 5,
				15, 30, 59 };
		private static int[] DEFAULT_SECOND_VALUES = new int[] { 1, 2, 3, 4, 5,
				15, 30, 59 };

		/**
		 * Lengths are fixed multiples of a second: a day is 1000*60*60*24 = 86,400,000 ms, a month
		 * is taken as 30 days (2,592,000,000 ms), a quarter as 90 days and a year as 365 days.
		 * Because MS_IN_SEC is a long, the year's 31,536,000,000 ms is computed in long arithmetic
		 * and does not overflow an int.
		 */
		public static final StepUnit YEAR = new StepUnit("year", MS_IN_SEC * 60
				* 60 * 24 * 365, DEFAULT_YEAR_VALUES);
		public static final StepUnit QUARTER = new StepUnit("quarter",
				MS_IN_SEC * 60 * 60 * 24 * 30 * 3, DEFAULT_QUARTER_VALUES);
		public static final StepUnit MONTH = new StepUnit("month", MS_IN_SEC
				* 60 * 60 * 24 * 30, DEFAULT_MONTH_VALUES);
		public static final StepUnit WEEK = new StepUnit("week", MS_IN_SEC * 60
				* 60 * 24 * 7, DEFAULT_WEEK_VALUES);
		public static final StepUnit DAY = new StepUnit("day", MS_IN_SEC * 60
				* 60 * 24, DEFAULT_DAY_VALUES);
		public static final StepUnit HOUR = new StepUnit("hour", MS_IN_SEC * 60
				* 60, DEFAULT_HOUR_VALUES);
		public static final StepUnit MINUTE = new StepUnit("minute",
				MS_IN_SEC * 60, DEFAULT_MINUTE_VALUES);

		public static final StepUnit SECOND = new StepUnit("second",
				MS_IN_SEC, DEFAULT_SECOND_VALUES);

	}

	/**
	 * Display form of the time frames; addTimeFrame appends to both this and timeFramesArr, so the
	 * two stay in the same order.
	 */
	private ComboList timeFrames = new ComboList();
	private ArrayList timeFramesArr = new ArrayList();
	private ArrayList stepUnits = new ArrayList();
	/**
	 * Defaults to GMT, and startDate and endDate below are created in this zone; setTimeZone later
	 * reassigns only this field and leaves those Calendars untouched.
	 */
	private TimeZone timeZone = TimeZone.getTimeZone("GMT");
	private Locale locale = Locale.getDefault();
	/**
	 * DEFAULT_MAX_COLUMNS (32) is declared further down; the reference compiles because it is a
	 * static compile-time constant, set before any instance field.
	 */
	private int maxColumns = DEFAULT_MAX_COLUMNS;
	private Calendar startDate = Calendar.getInstance(timeZone);
	private Calendar endDate = Calendar.getInstance(timeZone);
	private TimeFrame defaultTimeFrame = null;
	private StepUnit defaultStepUnit = null;
	private int realTimeDuration = 15;// default real time duration
	private boolean showSeconds = false;// by default don't show seconds
	/**
	 * When set through setNOW, this replaces the current time that getUserTime would otherwise
	 * compute.
	 */
	private Calendar NOW = null;

	/**
	 * The first frame added becomes the default while none exists, and a later call with isDefault
	 * true replaces it, so among several flagged frames the last one wins.
	 */
	public void addTimeFrame(TimeFrame timeFrame, boolean isDefault) {
		if (defaultTimeFrame == null) {
			defaultTimeFrame = timeFrame;
		}

		timeFrames.add(new ComboItem(timeFrame.getDisplayName(), timeFrame
				.toString(), isDefault));
		timeFramesArr.add(timeFrame);
		if (isDefault) {
			defaultTimeFrame = timeFrame;
		}
	}

	/**
	 * Sets the default even when no combo item matches. It then marks each item selected when its
	 * key equals the frame's id ignoring case and clears the selection on every other item.
	 */
	public void setDefaultTimeFrame(TimeFrame timeFrame) {
		defaultTimeFrame = timeFrame;
		for (int i = 0; i < timeFrames.size(); i++) {
			ComboItem comboItem = timeFrames.get(i);
			if (comboItem.getKey().equalsIgnoreCase(timeFrame.id)) {
				comboItem.setSelection(true);
			} else {
				comboItem.setSelection(false);
			}
		}
	}

	public void addTimeFrame(TimeFrame timeFrame) {
		addTimeFrame(timeFrame, false);
	}

	/**
	 * Uses the same default rule as addTimeFrame; adding a unit twice appends it twice.
	 */
	public void addStepUnit(StepUnit stepUnit, boolean isDefault) {
		if (defaultStepUnit == null) {
			defaultStepUnit = stepUnit;
		}
		stepUnits.add(stepUnit);
		if (isDefault) {
			defaultStepUnit = stepUnit;
		}
	}

	public void addStepUnit(StepUnit stepUnit) {
		addStepUnit(stepUnit, false);
	}

	public ComboList getTimeFramesComboList() {
		return timeFrames;
	}

	/**
	 * Returns the live list rather than a copy, so a caller's changes alter this bag.
	 */
	public ArrayList getTimeFrames() {
		return timeFramesArr;
	}

	public ArrayList getStepUnits() {
		return stepUnits;
	}

	public TimeFrame getDefaultTimeFrame() {
		return defaultTimeFrame;
	}

	public String toString() {
		return "TimeBar Property Bag: TimeZone:" + timeZone + " startDate: "
				+ startDate + " endDate: " + endDate + "\n" + "Time Frames: "
				+ timeFrames + "\n StepUnits: " + stepUnits;
	}

	public void setMaxColumns(int maxColumns) {
		this.maxColumns = maxColumns;
	}

	public int getMaxColumns() {
		return maxColumns;
	}

	public String getTimeZone() {
		return this.timeZone.getID();
	}

	/**
	 * TimeZone.getTimeZone falls back to GMT for an unrecognized ID instead of failing.
	 */
	public void setTimeZone(String tzName) {
		this.timeZone = TimeZone.getTimeZone(tzName);
	}

	public void setTimeZone(TimeZone tz) {
		this.timeZone = tz;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Decodes with the zone current at call time, so setTimeZone must be called first for a new
	 * zone to take effect; the Calendar object is replaced, not updated.
	 */
	public void setStartDateStr(String dateStr) {

		this.startDate = TopazDate.decodeTopazDate(dateStr, timeZone);

	}

	public void setEndDateStr(String dateStr) {

		this.endDate = TopazDate.decodeTopazDate(dateStr, timeZone);

	}

	public long getStartDate() {

		return startDate.getTime().getTime();
	}

	/**
	 * Updates the existing Calendar in place, keeping its zone.
	 */
	public void setStartDate(long l) {

		startDate.setTime(new Date(l));
	}

	public void setStartDate(Date date) {

		startDate.setTime(date);
	}

	public long getEndDate() {

		return endDate.getTime().getTime();
	}

	public void setEndDate(long l) {
		endDate.setTime(new Date(l));
	}

	public void setEndDate(Date date) {
		endDate.setTime(date);
	}

	public String getStartDateStr() {

		return TopazDate.encodeTopazDate(startDate);
	}

	public String getEndDateStr() {

		return TopazDate.encodeTopazDate(endDate);
	}

	/**
	 * Returns the NOW object itself when it is set; otherwise it returns a fresh Calendar for the
	 * current moment in the configured zone.
	 */
	public Calendar getUserTime() {
		if (NOW != null) {
			return NOW;
		}
		Calendar now = Calendar.getInstance(this.getTimeZoneObj());
		return now;
	}

	public void setNOW(Calendar aNow) {
		this.NOW = aNow;
	}

	public TimeZone getTimeZoneObj() {
		return timeZone;
	}

	public int getRealTimeDuration() {
		return realTimeDuration;
	}

	public void setRealTimeDuration(int realTimeDuration) {
		this.realTimeDuration = realTimeDuration;
	}

	public void setShowSeconds(boolean showSeconds) {
		this.showSeconds = showSeconds;
	}

	public boolean getShowSeconds() {
		return this.showSeconds;
	}

	/**
	 * Generates JavaScript that maps each past or previous time frame id to
	 * the matching regular time frame.
	 */
	public String generatePastToRegularJavaScript() {
		// For a past or previous frame whose getId() is "p" and whose regular twin renders as R,
		// this appends if (timeFrameId=='p') return R; and regular frames add nothing. A frame
		// with no twin yields return null;.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < timeFramesArr.size(); i++) {
			TimeFrame timeFrame = (TimeFrame) timeFramesArr.get(i);
			if (timeFrame.type == TimeFrame.TYPES.PAST
					|| timeFrame.type == TimeFrame.TYPES.PREVIOUS) {
				sb.append("if (timeFrameId=='").append(timeFrame.getId())
						.append("') return ").append(
								findRegularVersionOfTimeFrame(timeFrame))
						.append(";");
			}
		}
		return sb.toString();
	}

	/**
	 * Finds the regular timeframe with the same unit and amount as a given
	 * past timeframe.
	 * 
	 * @param pastTimeFrame
	 * @return Returns the JavaScript form of the matching timeframe, or "null"
	 */
	private String findRegularVersionOfTimeFrame(TimeFrame pastTimeFrame) {
		// Scans in insertion order and returns the first regular frame whose unit and amount both
		// match the given frame, compared with ==.
		for (int i = 0; i < timeFramesArr.size(); i++) {
			TimeFrame timeFrame = (TimeFrame) timeFramesArr.get(i);
			if (timeFrame.type == TimeFrame.TYPES.REGULAR
					&& timeFrame.unit == pastTimeFrame.unit
					&& timeFrame.amount == pastTimeFrame.amount) {
				return timeFrame.toJavaScript();
			}
		}
		return "null";
	}

	/**
	 * addStepUnit fills the default whenever it is null, so the fallback to the first unit applies
	 * only after setDefaultStepUnit(null); with no units at all this returns null.
	 */
	public StepUnit getDefaultStepUnit() {
		if (defaultStepUnit != null) {
			return defaultStepUnit;
		} else if (stepUnits.size() > 0) {
			return (StepUnit) stepUnits.get(0);
		}
		return null;
	}

	public void setDefaultStepUnit(StepUnit defaultStepUnit) {
		this.defaultStepUnit = defaultStepUnit;
	}

	/**
	 * Starts at -1 until setDefaultStepValue is called.
	 */
	private int defaultStepValue = -1;

	public int getDefaultStepValue() {
		return this.defaultStepValue;
	}

	public void setDefaultStepValue(int defaultStepValue) {
		this.defaultStepValue = defaultStepValue;
	}

	/**
	 * Minimum size of a bucket.
	 */
	private int minBucketSize = DEFAULT_MIN_BUCKET_SIZE;

	/*
	 * Default minimum bucket size.
	 */
	private static final int DEFAULT_MIN_BUCKET_SIZE = 1;

	/*
	 * Default maximum number of columns.
	 */
	private static final int DEFAULT_MAX_COLUMNS = 32;

	public int getMinBucketSize() {
		return this.minBucketSize;
	}

	public void setMinBucketSize(int minBucketSize) {
		this.minBucketSize = minBucketSize;
	}

}

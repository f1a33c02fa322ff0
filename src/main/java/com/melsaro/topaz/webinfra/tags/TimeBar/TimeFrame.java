/*
 * Describes a time window as an id, a kind from TYPES, a unit from UNITS and an amount of that
 * unit, and renders it as a JavaScript TimeFrame constructor call for the page. Predefined windows
 * are static constants that getTimeFrame looks up by their exact id string. create builds
 * non-predefined ones that also carry a display name. toJavaScript turns the amount into seconds
 * for fixed-length units but sends months and quarters as raw counts, with a flag telling the
 * script which it got.
 */
package com.melsaro.topaz.webinfra.tags.TimeBar;

public class TimeFrame {

    /**
     * Lookup key for getTimeFrame, the value of toString, and the first argument of the generated
     * script.
     */
    String id;
    /**
     * Null for every predefined constant; only create sets it.
     */
    private String displayName;
    /**
     * One of the TYPES codes, copied into the script as a number.
     */
    int type;
    /**
     * One of the UNITS codes; it picks the seconds conversion in toJavaScript and is also copied
     * into the script.
     */
    int unit;
    /**
     * Count of units; the week constants store 7 days here rather than using UNITS.WEEK.
     */
    long amount;

    /**
     * Numeric kind codes, copied verbatim into the generated script.
     */
    public static class TYPES {

        public static int CUSTOM = 4;
        public static int REGULAR = 0;
        public static int PAST = 1;
        public static int PREVIOUS = 2;
        public static int TODATE = 3;
        public static int REALTIME = 5;
        public static int SCENARIO = 6;
    }

    /**
     * Unit codes compared in toJavaScript and copied verbatim into the generated script.
     */
    public static class UNITS {
        public static int SECOND = 0;
        public static int MINUTE = 1;
        public static int HOUR = 2;
        public static int DAY = 3;
        public static int MONTH = 4;
        public static int QUARTER = 5;
        public static int YEAR = 6;
        public static int WEEK = 7;
    }
    /**
     * True for the static constants, false for instances made by create.
     */
    private boolean predefined = true;

    /**
     * Private, so instances come only from the constants below and from create; the int amount is
     * widened to long.
     */
    private TimeFrame(String id, int type, int unit, int amount, String displayName, boolean val) {
        this.id = id;
        this.type = type;
        this.unit = unit;
        this.amount = amount;
        this.displayName = displayName;
        this.predefined = val;
    }

    /**
     * Returns the id, so string concatenation of a TimeFrame yields its id.
     */
    @Override
    public String toString() {
        return id;
    }

    /**
     * Maps an exact, case-sensitive id to its constant; the literal comes first in each equals, so
     * a null id falls through to null. The four ToDate ids throw IllegalArgumentException, and any
     * other id also gives null.
     */
    public static TimeFrame getTimeFrame(String timeFrameStrId) {
        if ("Custom".equals(timeFrameStrId)) {
            return CUSTOM;
        } else if ("Realtime".equals(timeFrameStrId)) {
            return REALTIME;
        } else if ("Hour".equals(timeFrameStrId)) {
            return HOUR;
        } else if ("Day".equals(timeFrameStrId)) {
            return DAY;
        } else if ("Week".equals(timeFrameStrId)) {
            return WEEK;
        } else if ("Month".equals(timeFrameStrId)) {
            return MONTH;
        } else if ("Quarter".equals(timeFrameStrId)) {
            return QUARTER;
        } else if ("Year".equals(timeFrameStrId)) {
            return YEAR;
        } else if ("PastHour".equals(timeFrameStrId)) {
            return PAST_HOUR;
        } else if ("PastDay".equals(timeFrameStrId)) {
            return PAST_DAY;
        } else if ("PastWeek".equals(timeFrameStrId)) {
            return PAST_WEEK;
        } else if ("PastMonth".equals(timeFrameStrId)) {
            return PAST_MONTH;
        } else if ("PastQuarter".equals(timeFrameStrId)) {
            return PAST_QUARTER;
        } else if ("PastYear".equals(timeFrameStrId)) {
            return PAST_YEAR;
        } else if ("PreviousHour".equals(timeFrameStrId)) {
            return PREVIOUS_HOUR;
        } else if ("PreviousDay".equals(timeFrameStrId)) {
            return PREVIOUS_DAY;
        } else if ("PreviousWeek".equals(timeFrameStrId)) {
            return PREVIOUS_WEEK;
        } else if ("PreviousMonth".equals(timeFrameStrId)) {
            return PREVIOUS_MONTH;
        } else if ("PreviousQuarter".equals(timeFrameStrId)) {
            return PREVIOUS_QUARTER;
        } else if ("PreviousYear".equals(timeFrameStrId)) {
            return PREVIOUS_YEAR;
        } else if ("WeekToDate".equals(timeFrameStrId)) {
            throw new IllegalArgumentException("WeekToDate not yet supported.");
        } else if ("MonthToDate".equals(timeFrameStrId)) {
            throw new IllegalArgumentException("MonthToDate not yet supported.");
        } else if ("QuarterToDate".equals(timeFrameStrId)) {
            throw new IllegalArgumentException("QuarterToDate not yet supported.");
        } else if ("YearToDate".equals(timeFrameStrId)) {
            throw new IllegalArgumentException("YearToDate not yet supported.");
        }
        return null;
    }

    public String toJavaScript() {
        // Every predefined unit matches one branch below; CUSTOM and REALTIME have unit 0, which
        // equals SECOND, so they take the first branch with amount 0.
        long seconds = 0;
        // Tells the script whether the fourth argument is seconds or a raw month or quarter count.
        boolean isSeconds = true;

        if (unit == UNITS.SECOND) {
            seconds = amount;
        }
        // amount is a long, so each product below is computed in long arithmetic.
        if (unit == UNITS.MINUTE) {
            seconds = amount * 60;
        }
        if (unit == UNITS.HOUR) {
            seconds = amount * 60 * 60;
        }
        // One day is 60 * 60 * 24 = 86400 seconds per unit.
        if (unit == UNITS.DAY) {
            seconds = amount * 60 * 60 * 24;
        }
        if (unit == UNITS.WEEK) {
            seconds = amount * 60 * 60 * 24 * 7;
        }
        // A year is taken as 365 days, 31536000 seconds per unit.
        if (unit == UNITS.YEAR) {
            seconds = amount * 60 * 60 * 24 * 365;
        }
        // months and quarters vary in length, so the raw amount is passed instead of seconds
        if (unit == UNITS.MONTH) {
            seconds = amount;
            isSeconds = false;
        }
        if (unit == UNITS.QUARTER) {
            seconds = amount;
            isSeconds = false;
        }
        // For PastWeek this yields new TimeFrame('PastWeek',1,3,604800,true,true); for Month it
        // yields new TimeFrame('Month',0,4,1,false,true).
        return "new TimeFrame('" + id + "'," + type + "," + unit + "," + seconds + "," + isSeconds + "," + predefined + ")";
    }
    /**
     * Each id here matches its string in getTimeFrame; all are marked predefined.
     */
    public static final TimeFrame CUSTOM =
            new TimeFrame("Custom", TYPES.CUSTOM, 0, 0, null, true);
    public static final TimeFrame REALTIME =
            new TimeFrame("Realtime", TYPES.REALTIME, 0, 0, null, true);
    public static final TimeFrame HOUR =
            new TimeFrame("Hour", TYPES.REGULAR, UNITS.HOUR, 1, null, true);
    public static final TimeFrame DAY =
            new TimeFrame("Day", TYPES.REGULAR, UNITS.DAY, 1, null, true);
    /**
     * Stored as 7 days, so toJavaScript emits 7 * 86400 = 604800 seconds for every week constant.
     */
    public static final TimeFrame WEEK =
            new TimeFrame("Week", TYPES.REGULAR, UNITS.DAY, 7, null, true);
    public static final TimeFrame MONTH =
            new TimeFrame("Month", TYPES.REGULAR, UNITS.MONTH, 1, null, true);
    public static final TimeFrame QUARTER =
            new TimeFrame("Quarter", TYPES.REGULAR, UNITS.QUARTER, 1, null, true);
    public static final TimeFrame YEAR =
            new TimeFrame("Year", TYPES.REGULAR, UNITS.YEAR, 1, null, true);
    public static final TimeFrame PAST_HOUR =
            new TimeFrame("PastHour", TYPES.PAST, UNITS.HOUR, 1, null, true);
    public static final TimeFrame PAST_DAY =
            new TimeFrame("PastDay", TYPES.PAST, UNITS.DAY, 1, null, true);
    public static final TimeFrame PAST_WEEK =
            new TimeFrame("PastWeek", TYPES.PAST, UNITS.DAY, 7, null, true);
    public static final TimeFrame PAST_MONTH =
            new TimeFrame("PastMonth", TYPES.PAST, UNITS.MONTH, 1, null, true);
    public static final TimeFrame PAST_QUARTER =
            new TimeFrame("PastQuarter", TYPES.PAST, UNITS.QUARTER, 1, null, true);
    public static final TimeFrame PAST_YEAR =
            new TimeFrame("PastYear", TYPES.PAST, UNITS.YEAR, 1, null, true);
    public static final TimeFrame PREVIOUS_HOUR =
            new TimeFrame("PreviousHour", TYPES.PREVIOUS, UNITS.HOUR, 1, null, true);
    public static final TimeFrame PREVIOUS_DAY =
            new TimeFrame("PreviousDay", TYPES.PREVIOUS, UNITS.DAY, 1, null, true);
    public static final TimeFrame PREVIOUS_WEEK =
            new TimeFrame("PreviousWeek", TYPES.PREVIOUS, UNITS.DAY, 7, null, true);
    public static final TimeFrame PREVIOUS_MONTH =
            new TimeFrame("PreviousMonth", TYPES.PREVIOUS, UNITS.MONTH, 1, null, true);
    public static final TimeFrame PREVIOUS_QUARTER =
            new TimeFrame("PreviousQuarter", TYPES.PREVIOUS, UNITS.QUARTER, 1, null, true);
    public static final TimeFrame PREVIOUS_YEAR =
            new TimeFrame("PreviousYear", TYPES.PREVIOUS, UNITS.YEAR, 1, null, true);

    public String getId() {
        return id;
    }

    /**
     * Builds a non-predefined frame; getTimeFrame cannot return it, since it knows only the
     * constants' ids.
     */
    public static TimeFrame create(String id, String displayName, int type, int unit, int amount) {
        return new TimeFrame(id, type, unit, amount, displayName, false);
    }

    public String getDisplayName() {
        return displayName;
    }
}

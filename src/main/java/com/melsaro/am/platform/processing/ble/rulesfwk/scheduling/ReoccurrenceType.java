/*
 * Defines the four units a schedule can repeat in (day, week, month, year) as singleton constants,
 * each an anonymous subclass answering the same questions for its unit. Callers pair getPeriod,
 * which turns a repeat count into a single-field Joda Period, with getReoccurrenceTime, which
 * reads that count back. Day and week report a fixed length in milliseconds for quick arithmetic.
 * Month and year vary in length, so callers must check isFixedLength before calling getMillis and
 * use getPeriodCount instead.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk.scheduling;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public abstract class ReoccurrenceType {
    /**
     * 86,400,000 ms, evaluated in int arithmetic, where it fits, before widening; a day is taken
     * as exactly 24 hours, so daylight-saving shifts are not reflected.
     */
    private static final long MILLIS_IN_DAY  = 24 * 3600 * 1000;
    private static final long MILLIS_IN_WEEK = 7 * MILLIS_IN_DAY;

    public static final ReoccurrenceType DAILY = new ReoccurrenceType("daily") {
        boolean isFixedLength() {
            return true;
        }

        long getMillis() {
            return MILLIS_IN_DAY;
        }

        int getReoccurrenceTime(Period period) {
            return period.getDays();
        }

        // Counts whole units only: from Jan 1 00:00 to Jan 10 13:00 gives 9, and the partial day
        // is dropped because the period type holds days alone.
        int getPeriodCount(DateTime start, DateTime end) {
            return new Period(start, end, getPeriodType()).getDays();
        }

        PeriodType getPeriodType() {
            return PeriodType.days();
        }
    } /* daily reoccurrence type */;

    public static final ReoccurrenceType WEEKLY = new ReoccurrenceType("weekly") {
        boolean isFixedLength() {
            return true;
        }

        long getMillis() {
            return MILLIS_IN_WEEK;
        }

        int getReoccurrenceTime(Period period) {
            return period.getWeeks();
        }

        int getPeriodCount(DateTime start, DateTime end) {
            return new Period(start, end, getPeriodType()).getWeeks();
        }

        PeriodType getPeriodType() {
            return PeriodType.weeks();
        }
    } /* weekly reoccurrence type */;

    public static final ReoccurrenceType MONTHLY = new ReoccurrenceType("monthly") {
        boolean isFixedLength() {
            return false;
        }

        long getMillis() {
            // Months differ in length, so no single millisecond count exists; callers must check
            // isFixedLength first.
            throw new UnsupportedOperationException("can't getMillis for a month");
        }

        int getReoccurrenceTime(Period period) {
            return period.getMonths();
        }

        int getPeriodCount(DateTime start, DateTime end) {
            return new Period(start, end, getPeriodType()).getMonths();
        }

        PeriodType getPeriodType() {
            return PeriodType.months();
        }
    } /* monthly reoccurrence type */;

    public static final ReoccurrenceType YEARLY = new ReoccurrenceType("yearly") {
        boolean isFixedLength() {
            return false;
        }

        long getMillis() {
            throw new UnsupportedOperationException("can't getMillis for a year");
        }

        int getReoccurrenceTime(Period period) {
            return period.getYears();
        }

        int getPeriodCount(DateTime start, DateTime end) {
            return new Period(start, end, getPeriodType()).getYears();
        }

        PeriodType getPeriodType() {
            return PeriodType.years();
        }
    } /* yearly reoccurrence type */;

    private String name;

    private ReoccurrenceType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }

    /**
     * Puts the count into the one field matching this unit, e.g. WEEKLY.getPeriod(2) yields a
     * 2-week Period whose type holds weeks only, so getReoccurrenceTime on it returns 2 again.
     * Uses identity comparison; the constructor is private, so instances come only from inside
     * this class, and any other instance gets null.
     */
    public Period getPeriod(int reoccurrenceTime) {
        if (this == DAILY) {
            return new Period(0, 0, 0, reoccurrenceTime, 0, 0, 0, 0, PeriodType.days());
        } else if (this == WEEKLY) {
            return new Period(0, 0, reoccurrenceTime, 0, 0, 0, 0, 0, PeriodType.weeks());
        } else if (this == MONTHLY) {
            return new Period(0, reoccurrenceTime, 0, 0, 0, 0, 0, 0, PeriodType.months());
        } else if (this == YEARLY) {
            return new Period(reoccurrenceTime, 0, 0, 0, 0, 0, 0, 0, PeriodType.years());
        } else {
            return null;
        }
    }

    /**
     * Package-private hooks; each of the four constants implements all five.
     */
    abstract boolean isFixedLength();

    abstract long getMillis();

    abstract int getReoccurrenceTime(Period period);

    abstract PeriodType getPeriodType();

    abstract int getPeriodCount(DateTime start, DateTime end);
}

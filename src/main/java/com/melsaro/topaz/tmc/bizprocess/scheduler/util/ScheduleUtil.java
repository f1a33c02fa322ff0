package com.melsaro.topaz.tmc.bizprocess.scheduler.util;

import com.melsaro.topaz.tmc.bizprocess.slm.SlmRsNoRecordException;
import com.melsaro.topaz.tmc.bizprocess.slm.TimeUnitRs;
import com.melsaro.topaz.tmc.versioncounter.VersionCounter;
import com.melsaro.topaz.tmc.versioncounter.VersionCounterException;

import java.util.Calendar;
import java.util.Date;

/**
 * Time helpers of the scheduler: the current time, shifting dates between server (database) time
 * and client time, and turning the time units of a time period into the concrete from-to
 * intervals that fall in a time frame.
 * <p>
 * A time unit (TimeUnitRs record) is one of the ScheduleConstants.TimeUnits types. ONCE is the
 * interval [TU_START_DATE, TU_START_DATE + TU_DURATION_IN_SEC]. The other types repeat every
 * period (minute, hour, day, week, month, quarter, year): TU_SPECIFIC_VALUE chooses the second,
 * minute, hour or day inside the period (day of week 1 = Sunday .. 7 = Saturday; a day of month
 * or of year below 1 counts back from the last day, 0 being the last day), the interval starts
 * TU_OFFSET_IN_SEC seconds after the start of that unit and lasts TU_DURATION_IN_SEC seconds.
 */
public class ScheduleUtil
{
    /** requesting entity type of the alert engine */
    private static final int ALERT_ENGINE_ENTITY_TYPE = 24;

    /** requesting entity type of the agents */
    private static final int AGENT_ENTITY_TYPE = 25;

    /**
     * This class holds only static helpers and is never instantiated.
     */
    private ScheduleUtil()
    {
    }

    /**
     * @return the current (server) time
     */
    public static Date getNow()
    {
        return new Date();
    }

    public static Date max(Date first, Date second)
    {
        // When the two dates are equal the second one is returned. A null argument throws
        // NullPointerException.
        return first.after(second) ? first : second;
    }

    public static Date min(Date first, Date second)
    {
        // When the two dates are equal the second one is returned. A null argument throws
        // NullPointerException.
        return first.before(second) ? first : second;
    }

    /**
     * @return the date without its milliseconds, or null for null
     */
    public static Date trimMillis(Date date)
    {
        if (date == null)
        {
            return null;
        }
        // For example, 12,345 ms gives 12,000. Before 1970 the remainder is negative, so the
        // result moves up to the next whole second: -1,500 gives -1,000.
        return new Date(date.getTime() - (date.getTime() % 1000));
    }

    /**
     * @param serverDate a date in server (database) time, may be null
     * @param diff the client time minus the server time, in milliseconds
     */
    public static Date toClientTime(Date serverDate, long diff)
    {
        // For example, a server time of 10:00 with a diff of 3,600,000 (client one hour ahead)
        // gives 11:00.
        return (serverDate == null) ? null : new Date(serverDate.getTime() + diff);
    }

    /**
     * @param clientDate a date in client time, may be null
     * @param diff the client time minus the server time, in milliseconds
     */
    public static Date toServerTime(Date clientDate, long diff)
    {
        // This is the inverse of toClientTime: 11:00 with a diff of 3,600,000 gives back 10:00.
        return (clientDate == null) ? null : new Date(clientDate.getTime() - diff);
    }

    /**
     * @return a copy of the time units whose start dates are moved to client time
     */
    public static TimeUnitRs toClientTime(TimeUnitRs serverUnits, long diff) throws SlmRsNoRecordException
    {
        return shiftStartDates(serverUnits, diff);
    }

    /**
     * @return a copy of the time units whose start dates are moved to server time
     */
    public static TimeUnitRs toServerTime(TimeUnitRs clientUnits, long diff) throws SlmRsNoRecordException
    {
        // The diff is negated because shiftStartDates always adds the shift.
        return shiftStartDates(clientUnits, -diff);
    }

    private static TimeUnitRs shiftStartDates(TimeUnitRs units, long shift) throws SlmRsNoRecordException
    {
        TimeUnitRs result = new TimeUnitRs();
        // The source is rewound first so that a cursor left part-way through by an earlier reader
        // does not skip records.
        units.reset();
        while (units.next())
        {
            result.newRecord();
            result.setTimeUnitId(units.getTimeUnitId());
            result.setTypeId(units.getTypeId());
            // Only the start date is an absolute time, so it is the only field shifted. A null
            // start date stays null.
            result.setStartDate(toClientTime(units.getStartDate(), shift));
            result.setSecOffset(units.getSecOffset());
            result.setSecDuration(units.getSecDuration());
            result.setSpecificValue(units.getSpecificValue());
        }
        // Both cursors are rewound so callers read each one from its first record.
        units.reset();
        result.reset();
        return result;
    }

    /**
     * @return the version counters to update when the downtime status seen by the given entity type
     *         changes: the alert engine reads the alerts, the agents read the profile
     */
    public static int getVersionCoutnerMaskForEntityType(int requestingEntityType)
    {
        switch (requestingEntityType)
        {
            case ALERT_ENGINE_ENTITY_TYPE:
                return VersionCounter.ALERT_MASK;
            case AGENT_ENTITY_TYPE:
                return VersionCounter.PROFILE_MASK;
            default:
                // Any other entity type updates the global time periods counter.
                return VersionCounter.GLB_TIME_PERIODS_MASK;
        }
    }

    public static void updateVersionCounter(int profileID, int entitiesMask) throws VersionCounterException
    {
        VersionCounter.updateVersionCounter(profileID, entitiesMask);
    }

    /**
     * Lists, sorted by start, every interval of the time units that overlaps the time frame
     * [frameStart, frameEnd). The intervals are not cut at the frame edges.
     */
    public static FromToArray convertScheduleToArray(TimeUnitRs units, Date frameStart, Date frameEnd)
        throws SlmRsNoRecordException
    {
        FromToArray result = new FromToArray();
        units.reset();
        while (units.next())
        {
            // The type is unboxed without a null check, so a record with no type throws
            // NullPointerException.
            int type = units.getTypeId().intValue();
            // A missing duration counts as 0. A zero-length interval is kept only when its start
            // lies strictly inside the frame.
            long durationMillis = (units.getSecDuration() == null) ? 0 : units.getSecDuration().longValue() * 1000;
            if (type == ScheduleConstants.TimeUnits.ONCE)
            {
                Date start = units.getStartDate();
                // A ONCE unit without a start date adds nothing.
                if (start != null)
                {
                    addIfOverlaps(result, start.getTime(), durationMillis, frameStart, frameEnd);
                }
                continue;
            }
            // A missing offset or specific value counts as 0. For day-of-month, day-of-quarter and
            // day-of-year units, a specific value of 0 means the last day.
            int offsetSeconds = (units.getSecOffset() == null) ? 0 : units.getSecOffset().intValue();
            int specificValue = (units.getSpecificValue() == null) ? 0 : units.getSpecificValue().intValue();

            // start from the period that holds the earliest interval that can still reach the frame
            Calendar period = Calendar.getInstance();
            // Stepping back one duration catches an interval that began in an earlier period and
            // is still running at frameStart. For example, with MIN_OF_HOUR, a 2 h duration and a
            // frame starting at 10:30, this goes back to 08:30, truncated to 08:00.
            period.setTime(new Date(frameStart.getTime() - durationMillis));
            truncateToPeriod(period, type);
            // The loop ends at the first period that begins at or after frameEnd.
            while (period.getTime().before(frameEnd))
            {
                long start = occurrenceStart(period, type, specificValue, offsetSeconds);
                addIfOverlaps(result, start, durationMillis, frameStart, frameEnd);
                nextPeriod(period, type);
            }
        }
        units.reset();
        // Intervals are appended one unit after another, so this final sort puts them in start
        // order.
        result.sort();
        return result;
    }

    private static void addIfOverlaps(FromToArray result, long start, long durationMillis, Date frameStart, Date frameEnd)
    {
        long end = start + durationMillis;
        // The comparisons are strict. An interval ending exactly at frameStart, or starting
        // exactly at frameEnd, is left out of the half-open frame.
        if (end > frameStart.getTime() && start < frameEnd.getTime())
        {
            result.add(start, end);
        }
    }

    /**
     * Moves the calendar back to the start of the period that repeats the given unit type.
     */
    private static void truncateToPeriod(Calendar period, int type)
    {
        // Fields finer than the repeating period are cleared. SEC_OF_MIN stops after the seconds
        // and MIN_OF_HOUR after the minutes.
        period.set(Calendar.MILLISECOND, 0);
        period.set(Calendar.SECOND, 0);
        if (type == ScheduleConstants.TimeUnits.SEC_OF_MIN)
        {
            return;
        }
        period.set(Calendar.MINUTE, 0);
        if (type == ScheduleConstants.TimeUnits.MIN_OF_HOUR)
        {
            return;
        }
        period.set(Calendar.HOUR_OF_DAY, 0);
        switch (type)
        {
            case ScheduleConstants.TimeUnits.DAY_OF_WEEK:
                // The week start comes from the default locale of Calendar.getInstance(), so it
                // may be Sunday or Monday. occurrenceStart then picks the day within that same
                // week.
                period.set(Calendar.DAY_OF_WEEK, period.getFirstDayOfWeek());
                break;
            case ScheduleConstants.TimeUnits.DAY_OF_MONTH:
                // Starting periods on day 1 means that adding months in nextPeriod never clips the
                // day.
                period.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case ScheduleConstants.TimeUnits.DAY_OF_QUARTER:
                period.set(Calendar.DAY_OF_MONTH, 1);
                // For example, May (month 4) gives 4/3*3 = 3, which is April, the first month of
                // Q2. The day was set to 1 first, so the result cannot spill into the next month.
                period.set(Calendar.MONTH, (period.get(Calendar.MONTH) / 3) * 3);
                break;
            case ScheduleConstants.TimeUnits.DAY_OF_YEAR:
                period.set(Calendar.DAY_OF_YEAR, 1);
                break;
            default:
                // HOUR_OF_DAY repeats daily
                break;
        }
    }

    private static void nextPeriod(Calendar period, int type)
    {
        switch (type)
        {
            case ScheduleConstants.TimeUnits.SEC_OF_MIN:
                period.add(Calendar.MINUTE, 1);
                break;
            case ScheduleConstants.TimeUnits.MIN_OF_HOUR:
                period.add(Calendar.HOUR_OF_DAY, 1);
                break;
            case ScheduleConstants.TimeUnits.DAY_OF_WEEK:
                // Adding a week keeps the first day of the week.
                period.add(Calendar.WEEK_OF_YEAR, 1);
                break;
            case ScheduleConstants.TimeUnits.DAY_OF_MONTH:
                period.add(Calendar.MONTH, 1);
                break;
            case ScheduleConstants.TimeUnits.DAY_OF_QUARTER:
                period.add(Calendar.MONTH, 3);
                break;
            case ScheduleConstants.TimeUnits.DAY_OF_YEAR:
                period.add(Calendar.YEAR, 1);
                break;
            default:
                // HOUR_OF_DAY periods advance by a calendar day rather than by 24 hours, so they
                // still start at midnight across a daylight-saving change.
                period.add(Calendar.DAY_OF_MONTH, 1);
                break;
        }
    }

    /**
     * @return the start of the interval inside the period that begins at the given calendar
     */
    private static long occurrenceStart(Calendar period, int type, int specificValue, int offsetSeconds)
    {
        // The calendar is cloned so that the loop's period calendar is not moved.
        Calendar occurrence = (Calendar) period.clone();
        switch (type)
        {
            case ScheduleConstants.TimeUnits.SEC_OF_MIN:
                // Calendar is lenient by default, so a value past the range rolls over; for
                // example, second 75 becomes second 15 of the next minute.
                occurrence.set(Calendar.SECOND, specificValue);
                break;
            case ScheduleConstants.TimeUnits.MIN_OF_HOUR:
                occurrence.set(Calendar.MINUTE, specificValue);
                break;
            case ScheduleConstants.TimeUnits.HOUR_OF_DAY:
                occurrence.set(Calendar.HOUR_OF_DAY, specificValue);
                break;
            case ScheduleConstants.TimeUnits.DAY_OF_WEEK:
                // The values follow the Calendar constants, 1 = Sunday to 7 = Saturday. With a
                // Monday week start, Sunday falls at the end of the week.
                occurrence.set(Calendar.DAY_OF_WEEK, specificValue);
                break;
            case ScheduleConstants.TimeUnits.DAY_OF_MONTH:
                // getActualMaximum gives the length of this month. For example, a leap February
                // has 29 days, so a specific value of -1 gives the 28th.
                occurrence.set(Calendar.DAY_OF_MONTH, dayInPeriod(specificValue, occurrence.getActualMaximum(Calendar.DAY_OF_MONTH)));
                break;
            case ScheduleConstants.TimeUnits.DAY_OF_QUARTER:
                Calendar quarterEnd = (Calendar) period.clone();
                quarterEnd.add(Calendar.MONTH, 3);
                // This counts the days from the quarter's start to the same day three months
                // later. The added hour absorbs a daylight-saving hour lost within the quarter.
                // For example, Q1 of a non-leap year gives 90.
                int daysInQuarter = (int) ((quarterEnd.getTimeInMillis() - period.getTimeInMillis() + ScheduleConstants.Milliseconds.HOUR) / ScheduleConstants.Milliseconds.DAY);
                // Days are counted from day 1 of the quarter, so day 40 of Q1 is February 9.
                occurrence.add(Calendar.DAY_OF_MONTH, dayInPeriod(specificValue, daysInQuarter) - 1);
                break;
            case ScheduleConstants.TimeUnits.DAY_OF_YEAR:
                // A leap year has 366 days, so a specific value of 0 gives December 31 in both
                // leap and non-leap years.
                occurrence.set(Calendar.DAY_OF_YEAR, dayInPeriod(specificValue, occurrence.getActualMaximum(Calendar.DAY_OF_YEAR)));
                break;
            default:
                break;
        }
        // The offset is added after the day is chosen, so a large offset can carry the start into
        // the next day or period.
        occurrence.add(Calendar.SECOND, offsetSeconds);
        return occurrence.getTimeInMillis();
    }

    /**
     * A day number below 1 counts back from the last day of the period (0 is the last day); a day
     * past the end of a shorter period is its last day.
     */
    private static int dayInPeriod(int specificValue, int daysInPeriod)
    {
        // Examples with 30 days: 0 gives 30, -1 gives 29, 31 is clamped to 30, and -40 is clamped
        // to 1.
        int day = (specificValue < 1) ? daysInPeriod + specificValue : specificValue;
        return Math.max(1, Math.min(day, daysInPeriod));
    }
}

/*
 * Checks ScheduleUtil.convertScheduleToArray on three sets of time units: weekly units repeated
 * across a week-long frame, a day-of-month unit of 0 over a month-long frame that starts inside an
 * interval, and a one-off unit that ends before the frame starts. Each case builds a TimeUnitRs
 * record by record with addUnit and reads the returned FromToArray by index.
 */
package com.melsaro.topaz.tmc.bizprocess.scheduler.util;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.tmc.bizprocess.slm.TimeUnitRs;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * The downtime engine turns the time units of a downtime event into intervals with
 * ScheduleUtil.convertScheduleToArray and checks "now" against them.
 */
public class ScheduleUtilTest
{
    /**
     * Builds a date in the default time zone. clear() first resets the milliseconds and every
     * other field, so equal arguments give equal Dates, and the month is the 0-based Calendar
     * constant.
     */
    private static Date date(int year, int month, int day, int hour, int minute)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute, 0);
        return calendar.getTime();
    }

    private static void addUnit(TimeUnitRs units, int type, int specificValue, long offsetSeconds, long durationSeconds, Date start)
        throws Exception
    {
        units.newRecord();
        units.setTypeId(new Integer(type));
        units.setSpecificValue(new Integer(specificValue));
        units.setSecOffset(new Long(offsetSeconds));
        units.setSecDuration(new Long(durationSeconds));
        units.setStartDate(start);
    }

    @Test
    public void weeklyUnitsRepeatOnTheirDayAtTheirOffset() throws Exception
    {
        TimeUnitRs units = new TimeUnitRs();
        // Monday and Wednesday, 02:00 to 03:00
        addUnit(units, ScheduleConstants.TimeUnits.DAY_OF_WEEK, Calendar.MONDAY, 2 * 3600, 3600, null);
        addUnit(units, ScheduleConstants.TimeUnits.DAY_OF_WEEK, Calendar.WEDNESDAY, 2 * 3600, 3600, null);

        // Tuesday 8 Dec 2026 12:00 to Tuesday 15 Dec 2026 12:00
        FromToArray intervals = ScheduleUtil.convertScheduleToArray(units,
            date(2026, Calendar.DECEMBER, 8, 12, 0), date(2026, Calendar.DECEMBER, 15, 12, 0));

        // The frame runs from Tuesday 8 Dec 12:00 to Tuesday 15 Dec 12:00. Wednesday 9 Dec 02:00
        // and Monday 14 Dec 02:00 are the only Monday or Wednesday 02:00 starts inside it, and
        // from(0) must be the Wednesday while from(1) must be the Monday.
        assertEquals(2, intervals.size());
        assertEquals(date(2026, Calendar.DECEMBER, 9, 2, 0), intervals.from(0));
        assertEquals(date(2026, Calendar.DECEMBER, 9, 3, 0), intervals.to(0));
        assertEquals(date(2026, Calendar.DECEMBER, 14, 2, 0), intervals.from(1));
    }

    @Test
    public void dayOfMonthZeroIsTheLastDayAndARunningIntervalIsKept() throws Exception
    {
        TimeUnitRs units = new TimeUnitRs();
        // the last day of every month, from 22:00 for four hours
        addUnit(units, ScheduleConstants.TimeUnits.DAY_OF_MONTH, 0, 22 * 3600, 4 * 3600, null);

        // the frame starts inside the interval that began on 28 Feb 2027 at 22:00
        FromToArray intervals = ScheduleUtil.convertScheduleToArray(units,
            date(2027, Calendar.MARCH, 1, 1, 0), date(2027, Calendar.APRIL, 1, 0, 0));

        // 28 Feb 2027 is the last day of that month, and its interval runs from 22:00 for four
        // hours to 1 Mar 02:00, which is after the frame start of 01:00, so it is kept. The next
        // one starts 31 Mar 22:00, inside a frame that ends 1 Apr 00:00.
        assertEquals(2, intervals.size());
        assertEquals(date(2027, Calendar.FEBRUARY, 28, 22, 0), intervals.from(0));
        assertEquals(date(2027, Calendar.MARCH, 31, 22, 0), intervals.from(1));
    }

    @Test
    public void onceUnitOutsideTheFrameGivesNoInterval() throws Exception
    {
        TimeUnitRs units = new TimeUnitRs();
        addUnit(units, ScheduleConstants.TimeUnits.ONCE, 0, 0, 600, date(2026, Calendar.JANUARY, 1, 10, 0));

        FromToArray intervals = ScheduleUtil.convertScheduleToArray(units,
            date(2026, Calendar.JANUARY, 1, 10, 10), date(2026, Calendar.JANUARY, 2, 0, 0));

        // The one-off interval runs from 10:00 to 10:10 and the frame starts at 10:10, so no
        // interval is returned.
        assertEquals(0, intervals.size());
    }
}

/*
 * Shifts a weekly unit and a monthly unit two hours back with SLMImpl.toServerTime and checks
 * where each one lands. Each unit starts at 01:00 and lasts an hour, so after the shift the weekly
 * unit on day 1 wraps to day 7 and the monthly unit on the 1st wraps to the 31st at 23:00.
 */
package com.melsaro.topaz.tmc.bizprocess.slm;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.tmc.bizprocess.scheduler.util.ScheduleConstants;

import org.junit.Test;

public class SLMImplTest
{
    private static void addUnit(TimeUnitRs units, int type, int day, long offsetSeconds) throws Exception
    {
        units.newRecord();
        units.setTypeId(new Integer(type));
        units.setTimeUnitId(new Integer(units.rowCount()));
        units.setSpecificValue(new Integer(day));
        units.setSecOffset(new Long(offsetSeconds));
        units.setSecDuration(new Long(3600));
    }

    @Test
    public void monthlyUnitAfterAWeeklyOneWrapsOverThirtyOneDays() throws Exception
    {
        TimeUnitRs units = new TimeUnitRs();
        addUnit(units, ScheduleConstants.TimeUnits.DAY_OF_WEEK, 1, 3600);
        // the 1st of the month at 01:00, moved two hours back, is the 31st at 23:00
        addUnit(units, ScheduleConstants.TimeUnits.DAY_OF_MONTH, 1, 3600);

        // -2 * 3600 * 1000L is minus two hours in milliseconds, and the L keeps the product a
        // long.
        TimeUnitRs shifted = new SLMImpl().toServerTime(units, -2 * 3600 * 1000L, false);

        shifted.first();
        assertEquals(new Integer(7), shifted.getSpecificValue());
        shifted.next();
        assertEquals(new Integer(31), shifted.getSpecificValue());
        assertEquals(new Long(23 * 3600), shifted.getSecOffset());
    }
}

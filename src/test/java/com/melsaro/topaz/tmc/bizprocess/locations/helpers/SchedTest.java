package com.melsaro.topaz.tmc.bizprocess.locations.helpers;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/**
 * A schedule's text form, from toString, is read back by setString.
 */
public class SchedTest
{
    @Test
    public void negativeHalfHourBiasSurvivesTextRoundTrip()
    {
        // A bias of -330 minutes is a negative half hour, so both the sign and the extra half hour
        // must survive toString and setString.
        Sched sched = new Sched(15, Calendar.MONDAY, Calendar.FRIDAY, 8 * 60, 17 * 60, true, -330);
        assertEquals(-330, new Sched(sched.toString()).getGMT_Min());
    }
}

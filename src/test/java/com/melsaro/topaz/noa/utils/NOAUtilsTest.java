package com.melsaro.topaz.noa.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Period starts of the aggregation.
 */
public class NOAUtilsTest {

    /** A week begins on the Monday before the start, also where the calendar's week begins on Sunday. */
    @Test
    public void weekOfASundayStartsOnThePreviousMonday() {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        // With Locale.US the calendar's week begins on Sunday, which is the case under test.
        Calendar start = Calendar.getInstance(utc, Locale.US);
        // clear() also zeroes seconds and milliseconds, which would otherwise come from the
        // current time and break the equality below.
        start.clear();
        start.set(2024, Calendar.JUNE, 9, 10, 30); // a Sunday

        Date weekStart = NOAUtils.getStartOfCalendar(Calendar.getInstance(utc, Locale.US), start.getTime(), NOAGranularity.WEEK);

        Calendar expected = Calendar.getInstance(utc, Locale.US);
        expected.clear();
        // Sunday 9 June 2024 falls in the week beginning Monday 3 June, at midnight.
        expected.set(2024, Calendar.JUNE, 3, 0, 0);
        assertEquals(expected.getTime(), weekStart);
    }
}

package com.melsaro.am.bac.core.ui.utils;

import static org.junit.Assert.assertEquals;

import com.melsaro.am.platform.act.common.LocalTopazDateFormat;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Time ranges as the date formatters print them from their bundles (LocalDateFormats,
 * LocalTopazDate): the offset once, the end time alone on the same day, the full end date across
 * days.
 */
public class LocalDateFormatTest
{
    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void timeRangesCarryTheOffsetAndShortenTheEndOnTheSameDay()
    {
        TimeZone india = TimeZone.getTimeZone("Asia/Kolkata");
        Date start = new Date(1704169800000L); // 2024-01-02 10:00 in India
        assertEquals("GMT+05:30  1/2/24 10:00 AM - 11:00 AM",
                LocalDateFormat.getTimeRangeStr(start, new Date(start.getTime() + HOUR), Locale.US, india));
        // Twenty-four hours later the end lies on the next day, so it is printed with its own
        // date.
        assertEquals("GMT+05:30  1/2/24 10:00 AM - 1/3/24 10:00 AM",
                LocalDateFormat.getTimeRangeStr(start, new Date(start.getTime() + 24 * HOUR), Locale.US, india));
        // 10:00 at +05:30 is 04:30 UTC, which is 1:00 AM at -03:30; the zone passed in decides
        // both the times and the offset.
        assertEquals("GMT-03:30  1/2/24 1:00 AM - 2:00 AM", LocalTopazDateFormat.getTimeRangeStr(start,
                new Date(start.getTime() + HOUR), Locale.US, TimeZone.getTimeZone("America/St_Johns")));
    }
}

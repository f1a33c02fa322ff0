/*
 * Checks which times the schedule and down-time definitions include: ComplexTimeDef,
 * CompositeTimeDef, OnceTimeDef and a definition parsed by TimeDefFactory from a period element.
 * All times are in UTC, and expected durations are in milliseconds built from HOUR.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Time definitions of schedules and down times: which times they include.
 */
public class TimeDefTest {

    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Parses ISO text as a UTC instant, so the results do not depend on the JVM's default time
     * zone.
     */
    private static Date utc(String time) {
        return new DateTime(time, DateTimeZone.UTC).toDate();
    }

    @Test
    public void fifthWeekdayOfTheMonthOccursOnlyInMonthsThatHaveIt() {
        // Fifth Monday of 2023 from February on: May 29, July 31 and October 30.
        ComplexTimeDef fifthMonday = new ComplexTimeDef(utc("2023-01-01T08:00:00"), "UTC", 2, 0, Calendar.MONDAY, 5);
        // Three occurrences of two hours each give 6 hours in the range.
        assertEquals(3 * 2 * HOUR, fifthMonday.getIncludedTime(utc("2023-01-31T00:00:00"), utc("2023-12-31T00:00:00")));
    }

    @Test
    public void everyExclusionInsideAnIncludedSegmentIsTakenOut() {
        CompositeTimeDef composite = new CompositeTimeDef();
        composite.setIncluded(new TimeDef[] {new OnceTimeDef(utc("2023-03-01T08:00:00"), utc("2023-03-01T12:00:00"), "UTC")});
        composite.setExcluded(new TimeDef[] {
            new OnceTimeDef(utc("2023-03-01T08:00:00"), utc("2023-03-01T09:00:00"), "UTC"),
            new OnceTimeDef(utc("2023-03-01T10:00:00"), utc("2023-03-01T11:00:00"), "UTC")});
        // The 4-hour segment from 08:00 to 12:00 loses the hour from 08:00 and the hour from
        // 10:00, leaving 2 hours.
        assertEquals(2 * HOUR, composite.getIncludedTime(utc("2023-03-01T00:00:00"), utc("2023-03-02T00:00:00")));
    }

    @Test
    public void oneTimeEventKeepsItsEndBeyondAMonth() {
        OnceTimeDef fortyDays = new OnceTimeDef(utc("2023-03-01T08:00:00"), utc("2023-04-10T08:00:00"), "UTC");
        // March 1 08:00 to April 10 08:00 is 31 + 9 = 40 days, wholly inside the range from
        // February 1 to May 1.
        assertEquals(40 * 24 * HOUR, fortyDays.getIncludedTime(utc("2023-02-01T00:00:00"), utc("2023-05-01T00:00:00")));
    }

    @Test
    public void queriesMovingForwardFindASegmentAfterAnEmptyDay() {
        OnceTimeDef evening = new OnceTimeDef(utc("2023-03-01T20:00:00"), utc("2023-03-01T22:00:00"), "UTC");
        DateTime time = new DateTime("2023-02-28T00:00:00", DateTimeZone.UTC);
        // Asks every 2 hours from February 28 up to 18:00 on March 1, all outside the segment; the
        // answers are discarded, since what matters is that this forward scan over an empty day
        // leaves the definition able to find the segment at 20:00.
        for (; time.isBefore(new DateTime("2023-03-01T20:00:00", DateTimeZone.UTC)); time = time.plusHours(2)) {
            evening.isIncluded(time.toDate());
        }
        assertTrue(evening.isIncluded(utc("2023-03-01T20:00:00")));
    }

    @Test
    public void weeklyDownTimeFromMidnightIsAccepted() throws Exception {
        // limit_start is the epoch milliseconds of Monday, March 6; the unit starts at offset 0
        // and lasts 3600 seconds, one hour from midnight.
        String xml = "<period limit_start=\"" + utc("2023-03-06T00:00:00").getTime() + "\">"
            + "<time_unit type=\"day_of_week\" offset_sec=\"0\" duration_sec=\"3600\"><day day=\"2\"/></time_unit>"
            + "</period>";
        Element period = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        TimeDef mondays = TimeDefFactory.getInstance().create(period, "UTC");
        // 00:30 on the following Monday lies half an hour into that hour.
        assertTrue(mondays.isIncluded(utc("2023-03-13T00:30:00")));
    }
}

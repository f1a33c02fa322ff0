package com.melsaro.am.bac.core.ui.utils;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Encodes and decodes dates as compact yyyyMMddHHmmss strings. The month
 * field holds the zero-based Calendar month value.
 */
public class ActDate {
    /**
     * Converts an ActDate to a java Calendar object. Full granularity to the
     * second is supplied to the caller.
     *
     * @param strDate The ActDate string value
     * @param tz      The time zone for conversions.
     * @return A valid Calendar object containing the ActDate value.
     */
    public static Calendar decodeActDate(String strDate, TimeZone tz) {
        // Allocate a properly timezoned Calendar object to work with and then
        // extract the
        // watered down values
        Calendar cal = Calendar.getInstance(tz);

        // Crack the date apart
        // 20031030174523
        // 012345678901234567890
        // YYYYMMddHHmmss
        int yy = new Integer(strDate.substring(0, 4)).intValue();
        // The month is passed to Calendar.set unchanged, so "10" means November; this matches
        // encodeActDate, which writes the zero-based month.
        int mm = new Integer(strDate.substring(4, 6)).intValue();
        int dd = new Integer(strDate.substring(6, 8)).intValue();
        int hrs = new Integer(strDate.substring(8, 10)).intValue();
        int mins = new Integer(strDate.substring(10, 12)).intValue();
        int secs = new Integer(strDate.substring(12, 14)).intValue();
        // Calendar.set leaves MILLISECOND untouched, so the result keeps the current time's
        // milliseconds from getInstance.
        cal.set(yy, mm, dd, hrs, mins, secs);

        return (cal);
    }

    /**
     * Convert from a Java date to an ActDate string mapping.
     *
     * @param cal The calender to convert from
     * @return Returns the converted ActDate string.
     */
    public static String encodeActDate(Calendar cal) {
        String sret;

        // The year is not padded; years below 1000 give a shorter string that decodeActDate would
        // misread.
        String yyyy = String.valueOf(cal.get(Calendar.YEAR));
        // Pad single digit values to two digits
        NumberFormat nf = NumberFormat.getInstance();
        // A two-digit minimum turns 5 into "05", keeping every field at a fixed width so decode
        // can slice by position.
        nf.setMinimumIntegerDigits(2);
        String dd = nf.format(cal.get(Calendar.DAY_OF_MONTH));
        String hh = nf.format(cal.get(Calendar.HOUR_OF_DAY));
        String mi = nf.format(cal.get(Calendar.MINUTE));
        // Calendar.MONTH is zero-based, so October is written as "09", for example 20031030174523
        // for 30 October becomes 20030930174523.
        String mm = nf.format(cal.get(Calendar.MONTH));
        String ss = nf.format(cal.get(Calendar.SECOND));
        // YYYYMMddHHNNSS
        sret = new StringBuffer().append(yyyy).append(mm).append(dd).append(hh)
                .append(mi).append(ss).toString();
        return (sret);
    }
}

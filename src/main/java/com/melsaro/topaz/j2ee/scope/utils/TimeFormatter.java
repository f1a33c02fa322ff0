/*
 * Formats a millisecond epoch timestamp as a 24-hour hours:minutes:seconds string in the JVM
 * default time zone, using one shared static formatter.
 */
package com.melsaro.topaz.j2ee.scope.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {
    protected static SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss");

    public static String formatTime(long timeStamp) {
        Date date = new Date(timeStamp);

        String dateStr = mDateFormat.format(date);

        return dateStr;
    }
}

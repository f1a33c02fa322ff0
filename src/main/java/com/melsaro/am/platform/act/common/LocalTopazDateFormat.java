/*
 * Turns locale-specific patterns and name lists from the LocalTopazDate resource bundle into
 * formatted strings, formatters and string arrays. Integer format codes select a bundle key in
 * getTopazDatePattern. The formatting methods then build a SimpleDateFormat from that pattern in
 * the given locale and time zone, optionally prefixed by the GMT offset string from getGMTStr.
 * getTimeRangeStr builds on this to print a start-to-end range, and the *Arr methods unpack
 * quoted, comma-separated name lists. Everything is static, and each call creates its own
 * formatter, so calls share no state.
 */
package com.melsaro.am.platform.act.common;

import com.melsaro.topaz.util.EnhString;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class LocalTopazDateFormat {

    /**
     * SimpleDateFormat patterns for incoming strings. parseDateString reads its origFormat with
     * Locale.US, so month names under PARSE_FORMAT_DAY must be in English.
     */
    public static final String PARSE_FORMAT_FULL = "MM dd yyyy HH:mm";
    public static final String PARSE_FORMAT_TRANSPORT = "yyyyMMddHHmm";
    public static final String PARSE_FORMAT_DAY = "d MMMMM yyyy";

    /**
     * Codes 0-12, 16-17 and 20-22 pick pattern keys in getTopazDatePattern; 13-15 pick day-name
     * lists in getDaysStr, and 18-19 pick month-name lists in getMonthsStr.
     */
    public static final int FULL_FORMAT_LONG = 0;
    public static final int FULL_FORMAT_SHORT = 1;
    public static final int HOUR_FORMAT = 2;
    public static final int DAY_FORMAT = 3;
    public static final int HOUR_MINUTE_FORMAT = 4;
    public static final int YEAR_MONTHL_DOW_DAY_NOON_FORMAT = 5;
    public static final int YEAR = 6;
    public static final int MONTH = 7;
    public static final int YEAR_MONTH = 8;
    public static final int DAY_OF_MONTH = 9;
    public static final int NOON = 10;
    public static final int DAY_OF_WEEK = 11;
    public static final int DOW_DAY = 12;
    public static final int SHORT_DAYS_FORMAT = 13;
    public static final int MEDIUM_DAYS_FORMAT = 14;
    public static final int LONG_DAYS_FORMAT = 15;
    public static final int FULL_FORMAT_MEDIUM = 16;
    public static final int HOUR_FULL = 17;
    public static final int LONG_MONTHS_FORMAT = 18;
    public static final int SHORT_MONTHS_FORMAT = 19;
    public static final int DAY_MONTH = 20;
    public static final int DAY_MONTH_TIME = 21;
    public static final int DAY_MONTH_SECONDS = 22;

    /**
     * The separator between items in the bundle's name lists is quote, comma, quote; the outer
     * quotes are stripped before splitting.
     */
    private static final String DELIM = "\",\"";


    /**
     * Each call returns a new SimpleDateFormat, and since these are not thread-safe, one should
     * not be shared across threads. The calendar set last is built in the same zone, so the zone
     * survives setCalendar.
     */
    public static DateFormat getTopazDateFormatForChart(Locale locale, TimeZone timezone, int format) {
        String pattern = getTopazDatePattern(locale, format);
        Calendar cal = Calendar.getInstance(timezone, locale);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        sdf.setTimeZone(timezone);
        sdf.setCalendar(cal);
        return sdf;
    }

    public static DateFormat getTopazDateFormatObject(Locale locale, TimeZone timezone, int format) {
        return getTopazDateFormatForChart(locale, timezone, format);
    }

    /**
     * No time zone is set here, so the formatter uses the JVM default zone.
     */
    public static DateFormat getTopazDateFormatObject(Locale locale, int format) {
        String pattern = getTopazDatePattern(locale, format);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        return sdf;
    }



    public static String getTimeRangeStr(Date startTime, Date endTime, Locale locale, TimeZone timezone) {
        return getTimeRangeStr(startTime, endTime, locale, timezone, true);
    }


    /**
     * The end time is shortened to HOUR_FORMAT only when both dates fall on the same year, month
     * and day in the given zone; otherwise it gets the full short format. The GMT prefix, if
     * requested, goes before the start only. For example, 10:00 to 11:00 on one day prints the
     * full start, ' - ', then only the end's time.
     */
    public static String getTimeRangeStr(Date startTime, Date endTime, Locale locale, TimeZone timezone, boolean withGMT) {
        StringBuffer dateMsg = new StringBuffer();
        Calendar startCal = Calendar.getInstance(timezone, locale);
        startCal.setTime(startTime);
        Calendar endCal = Calendar.getInstance(timezone, locale);
        endCal.setTime(endTime);
        int endFormat = LocalTopazDateFormat.HOUR_FORMAT;
        if (!((startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR)) &&
                (startCal.get(Calendar.MONTH) == endCal.get(Calendar.MONTH)) &&
                (startCal.get(Calendar.DATE) == endCal.get(Calendar.DATE)))) {
            endFormat = LocalTopazDateFormat.FULL_FORMAT_SHORT;
        }
        dateMsg.append(LocalTopazDateFormat.getTopazDateFormat(startTime, locale, timezone, LocalTopazDateFormat.FULL_FORMAT_SHORT, withGMT));
        dateMsg.append(" - ");
        dateMsg.append(LocalTopazDateFormat.getTopazDateFormat(endTime, locale, timezone, endFormat, false));
        return dateMsg.toString();
    }

    /**
     * The pattern comes from the bundle, and the actual formatting happens in
     * getFormatDateStrByPattern.
     */
    public static String getTopazDateFormat(Date date, Locale locale, TimeZone timezone, int format, boolean withGMT) {
        String pattern = getTopazDatePattern(locale, format);
        Calendar cal = Calendar.getInstance(timezone, locale);
        cal.setTime(date);
        return getFormatDateStrByPattern(date, locale, timezone, pattern, withGMT);
    }

    /**
     * The bundle is fetched per call, using ResourceBundle's own cache. A key absent for the
     * locale and all its fallbacks raises MissingResourceException.
     */
    public static String getTopazDatePattern(Locale locale, int format) {
        ResourceBundle rb = ResourceBundle.getBundle("LocalTopazDate", locale);
        switch (format) {
            case FULL_FORMAT_LONG:
                return rb.getString("date.format.full.long");
            case FULL_FORMAT_SHORT:
                return rb.getString("date.format.full.short");
            case HOUR_FORMAT:
                return rb.getString("date.format.hour_minute_noon");
            case DAY_FORMAT:
                return rb.getString("date.format.day");
            case HOUR_MINUTE_FORMAT:
                return rb.getString("date.format.hour_minute");
            case YEAR_MONTHL_DOW_DAY_NOON_FORMAT:
                return rb.getString("date.format.year.month_letter.dow.day.noon");
            case YEAR:
                return rb.getString("date.format.year");
            case MONTH:
                return rb.getString("date.format.month");
            case YEAR_MONTH:
                return rb.getString("date.format.year_month");
            case DAY_OF_MONTH:
                return rb.getString("date.format.day_of_month");
            case NOON:
                return rb.getString("date.format.noon");
            case DAY_OF_WEEK:
                return rb.getString("date.format.dow");
            case DOW_DAY:
                return rb.getString("date.format.dow_day");

            case FULL_FORMAT_MEDIUM:
                return rb.getString("date.format.full.medium");
            case HOUR_FULL:
                return rb.getString("date.format.hour_full");
            case DAY_MONTH:
                return rb.getString("date.format.day_month");
            case DAY_MONTH_TIME:
                return rb.getString("date.format.day_month_time");
            case DAY_MONTH_SECONDS:
                return rb.getString("date.format.day_month_seconds");

            // Unlisted codes, including the list codes 13-15 and 18-19, get the short full
            // pattern.
            default:
                return rb.getString("date.format.full.short");
        }
    }

    protected static String getFormatDateStrByPattern(Date date, Locale locale, TimeZone timezone, String pattern, boolean withGMT) {
        StringBuffer ans = new StringBuffer();
        // The offset string and two spaces go before the date, giving '<offset>  <date>'.
        if (withGMT) {
            ans.append(getGMTStr(date, timezone, locale)).append("  ");
        }
        Calendar cal = Calendar.getInstance(timezone, locale);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        sdf.setTimeZone(timezone);
        sdf.setCalendar(cal);
        ans.append(sdf.format(date));
        return ans.toString();
    }

    public static String getGMTStr(Date date, TimeZone tz, Locale locale) {
        String GMTDiff = "";
        ResourceBundle rb = ResourceBundle.getBundle("LocalTopazDate", locale);

        Calendar userCal = Calendar.getInstance(locale);
        userCal.setTimeZone(tz);
        userCal.setTime(date);
        // Total offset from UTC in milliseconds at that instant, daylight saving included, so one
        // zone can give different results across the year.
        float userDiff = userCal.get(Calendar.ZONE_OFFSET) + userCal.get(Calendar.DST_OFFSET);


        //Get Accurate Time in hours.
        float hours = (int) (userDiff / (60 * 60 * 1000f));
        // Hours truncate toward zero and minutes take the remainder, which is made positive below.
        // For example, -5:30 is -19800000 ms, so hours are (int)(-5.5) = -5 and the remaining
        // -1800000 ms gives -30 minutes, then 30.
        float minutes = (int) (userDiff - hours * (60 * 60 * 1000f)) / (60 * 1000);

        if (minutes < 0) {
            minutes = -minutes;
        }

        // Pads to at least two digits with no decimals, e.g. 5 becomes '05' and -5 becomes '-05'.
        NumberFormat nb = NumberFormat.getNumberInstance();
        nb.setMinimumIntegerDigits(2);
        nb.setMaximumFractionDigits(0);
        GMTDiff = rb.getString("gmt.format");
        // Fills the $SIGN$, $HOUR$ and $MINUTE$ placeholders of the bundle's gmt.format. '+' is
        // added only for positive offsets; negative ones carry the minus from the formatted hours,
        // and a zero offset gets no sign and '00' hours.
        GMTDiff = EnhString.replaceSubStr(GMTDiff, "$SIGN$", userDiff <= 0 ? "" : "+");
        GMTDiff = EnhString.replaceSubStr(GMTDiff, "$HOUR$", nb.format(hours));
        GMTDiff = EnhString.replaceSubStr(GMTDiff, "$MINUTE$", nb.format(minutes));

        return GMTDiff;
    }

    public static String getNoonStr(Locale locale) {
        ResourceBundle rb = ResourceBundle.getBundle("LocalTopazDate", locale);
        return rb.getString("cal.noon.names");
    }

    public static String getMonthsStr(Locale locale, int format) {
        ResourceBundle rb = ResourceBundle.getBundle("LocalTopazDate", locale);
        switch (format) {
            case LONG_MONTHS_FORMAT:
                return rb.getString("cal.months.long.names");
            case SHORT_MONTHS_FORMAT:
                return rb.getString("cal.months.short.names");

            default:
                return rb.getString("cal.months.long.names");
        }
    }

    public static String getMonthsStr(Locale locale) {
        return getMonthsStr(locale, LONG_MONTHS_FORMAT);
    }

    public static String getDaysStr(Locale locale, int format) {
        ResourceBundle rb = ResourceBundle.getBundle("LocalTopazDate", locale);
        switch (format) {
            case SHORT_DAYS_FORMAT:
                return rb.getString("cal.week.days.short.names");
            case MEDIUM_DAYS_FORMAT:
                return rb.getString("cal.week.days.mid.names");
            case LONG_DAYS_FORMAT:
                return rb.getString("cal.week.days.long.names");

            default:
                return rb.getString("cal.week.days.long.names");
        }
    }

    public static String getHoursStr(Locale locale) {
        ResourceBundle rb = ResourceBundle.getBundle("LocalTopazDate", locale);
        return rb.getString("cal.days.hours.names");
    }

    public static String getSemiHoursStr(Locale locale) {
        ResourceBundle rb = ResourceBundle.getBundle("LocalTopazDate", locale);
        return rb.getString("cal.days.semihours.names");
    }

    /**
     * A list value like "A","B" loses its first and last character and is split on DELIM, giving
     * [A, B]. The value must be at least two characters long, or substring throws.
     */
    public static String[] getMonthsArr(Locale locale, int format) {
        String str = getMonthsStr(locale, format);
        str = str.substring(1, str.length() - 1);
        return str.split(DELIM);
    }

    public static String[] getMonthsArr(Locale locale) {
        return getMonthsArr(locale, LONG_MONTHS_FORMAT);
    }


    /**
     * An empty noon list returns null rather than an array, so callers must check for null.
     */
    public static String[] getNoonArr(Locale locale) {
        String str = getNoonStr(locale);
        if (str.length() == 0) {
            return null;
        }
        str = str.substring(1, str.length() - 1);
        return str.split(DELIM);
    }

    /**
     * Formats other than the three day-list codes are mapped to LONG_DAYS_FORMAT.
     */
    public static String[] getDaysArr(Locale locale, int format) {
        String str = null;
        switch (format) {
            case SHORT_DAYS_FORMAT:
            case MEDIUM_DAYS_FORMAT:
            case LONG_DAYS_FORMAT:
                str = getDaysStr(locale, format);
                break;

            default:
                str = getDaysStr(locale, LONG_DAYS_FORMAT);
        }
        str = str.substring(1, str.length() - 1);
        return str.split(DELIM);
    }

    public static String[] getHoursArr(Locale locale) {
        String str = getHoursStr(locale);
        str = str.substring(1, str.length() - 1);
        return str.split(DELIM);
    }


    public static String[] getSemiHoursArr(Locale locale) {
        String str = getSemiHoursStr(locale);
        str = str.substring(1, str.length() - 1);
        return str.split(DELIM);
    }


    /**
     * Input is always parsed with Locale.US in the JVM default zone. It is then re-formatted for
     * the target locale by a formatter that also uses the default zone, so the wall-clock time is
     * kept. Unparseable input raises ParseException.
     */
    public static String parseDateString(String origDateString, String origFormat, Locale locale, int destFormat) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(origFormat, Locale.US);
        Date afterParse = null;
        afterParse = sdf.parse(origDateString);
        DateFormat sdf2 = getTopazDateFormatObject(locale, destFormat);
        return sdf2.format(afterParse);
    }

    /**
     * AM/PM counts as in use when the locale's noon pattern is non-empty.
     */
    public static boolean usingAmPm(Locale locale) {
        return getTopazDatePattern(locale, LocalTopazDateFormat.NOON).length() != 0;
    }

    /**
     * Compares the first 'a' with the first 'm' in the hour pattern: 'h:mm a' gives 5 > 2, true;
     * 'a h:mm' gives 0 > 3, false. Without an 'a', indexOf returns -1 and the result is false.
     */
    public static boolean isAmPmLast(Locale locale) {
        String hourFormat = getTopazDatePattern(locale, LocalTopazDateFormat.HOUR_FORMAT);
        return hourFormat.indexOf('a') > hourFormat.indexOf('m');
    }

    /**
     * Prints sample output to standard output for the default locale and Locale.FRANCE: a one-hour
     * range, a 24-hour range, several fixed patterns, and one HOUR_FULL date with its GMT prefix.
     */
    public static void main(String[] args) {
        Date start = new Date();
        Date end = new Date(start.getTime());
        long l = start.getTime();
        l -= 60*60 * 1000;
        start.setTime(l);
        System.out.println("past hour: " + getTimeRangeStr(start, end, Locale.getDefault(), TimeZone.getDefault()));
        l -= 23 * 60 * 60 * 1000;
        start.setTime(l);
        System.out.println("past day: " + getTimeRangeStr(start, end, Locale.getDefault(), TimeZone.getDefault()));
        System.out.println("full date(EEE MMM d, yyyy hh:mm a): " + getFormatDateStrByPattern(start, Locale.getDefault(), TimeZone.getDefault(), "EEE MMM d, yyyy hh:mm a", false));

        Locale fr = Locale.FRANCE;
        System.out.println("French past day: " + getTimeRangeStr(start, end, fr, TimeZone.getDefault()));
        System.out.println("French full day(d/M/yyyy): " + getFormatDateStrByPattern(start, fr, TimeZone.getDefault(), "d/M/yyyy", false));
        System.out.println("French full date(EEE MMM d, yyyy hh:mm a): " + getFormatDateStrByPattern(start, fr, TimeZone.getDefault(), "EEE MMM d, yyyy hh:mm a", false));

        System.out.println("Trying to get illegal format 17 - check log file for error: " + getTopazDateFormat(start, fr, TimeZone.getDefault(), LocalTopazDateFormat.HOUR_FULL, true));
    }
}

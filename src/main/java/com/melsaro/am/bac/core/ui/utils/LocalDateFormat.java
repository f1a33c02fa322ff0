/*
 * Resolves locale-specific date patterns and name lists from the LocalDateFormats resource bundle
 * and uses them to format dates, time ranges and UTC offsets. The int constants select which
 * bundle key a lookup reads. getTopazDatePattern maps them to pattern keys, while the getMonths,
 * getDays, getHours and getNoon families read name lists stored as quoted, comma-separated strings
 * that the matching Arr methods split into arrays. Formatting methods build a SimpleDateFormat
 * bound to the caller's time zone, optionally prefixed by the offset text from getGMTStr. Each
 * call loads the bundle through ResourceBundle.getBundle, and the class keeps no state of its own
 * between calls.
 */
package com.melsaro.am.bac.core.ui.utils;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class LocalDateFormat {
    /**
     * Parse patterns meant as origFormat values for parseDateString, where they are read with
     * Locale.US; for example "200310301745" under the transport pattern is 30 Oct 2003 17:45.
     */
    public static final String PARSE_FORMAT_FULL = "MM dd yyyy HH:mm";

    public static final String PARSE_FORMAT_TRANSPORT = "yyyyMMddHHmm";

    /**
     * Selector codes: 13 to 15 pick a day-name list for getDaysStr and getDaysArr, 18 and 19 pick
     * a month-name list for getMonthsStr, and the rest pick a pattern key in getTopazDatePattern;
     * a code with no case there, such as 13, falls back to the short full pattern.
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

    /**
     * Separator between entries inside a quoted list value: quote, comma, quote. split treats it
     * as a regular expression, and none of these three characters is special there.
     */
    private static final String DELIM = "\",\"";

    /**
     * Base name of the bundle; every lookup below resolves it against the caller's locale through
     * the usual ResourceBundle fallback chain.
     */
    private static final String LOCAL_DATE_FORMAT_BUNDLE = "com.melsaro.am.bac.core.ui.utils.LocalDateFormats";

    /**
     * The pattern comes from the bundle, and the calendar carries both the given zone and locale,
     * so replacing the formatter's calendar with setCalendar keeps the zone that was set just
     * before it.
     */
    public static DateFormat getTopazDateFormatForChart(Locale locale,
            TimeZone timezone, int format) {
        String pattern = getTopazDatePattern(locale, format);
        Calendar cal = Calendar.getInstance(timezone, locale);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        sdf.setTimeZone(timezone);
        sdf.setCalendar(cal);
        return sdf;
    }

    public static DateFormat getTopazDateFormatObject(Locale locale,
            TimeZone timezone, int format) {
        return getTopazDateFormatForChart(locale, timezone, format);
    }

    /**
     * No time zone is set here, so the formatter works in the JVM default zone.
     */
    public static DateFormat getTopazDateFormatObject(Locale locale, int format) {
        String pattern = getTopazDatePattern(locale, format);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        return sdf;
    }

    /**
     * Shortcut that includes the offset prefix on the start time.
     */
    public static String getTimeRangeStr(Date startTime, Date endTime,
            Locale locale, TimeZone timezone) {
        return getTimeRangeStr(startTime, endTime, locale, timezone, true);
    }

    /**
     * @param withGMT
     *            - set the gm diff to the time range or not
     */
    public static String getTimeRangeStr(Date startTime, Date endTime,
            Locale locale, TimeZone timezone, boolean withGMT) {
        StringBuffer dateMsg = new StringBuffer();
        Calendar startCal = Calendar.getInstance(timezone, locale);
        startCal.setTime(startTime);
        Calendar endCal = Calendar.getInstance(timezone, locale);
        endCal.setTime(endTime);
        int endFormat;
        // The end format is chosen by comparing year, month and day as seen in the given zone. For
        // 09:00 to 10:00 on one day, the end shows only the hour pattern. For 23:00 to 01:00 the
        // next day, the end shows the full short pattern.
        if (startCal.get(Calendar.YEAR) != endCal.get(Calendar.YEAR)
                || startCal.get(Calendar.MONTH) != endCal.get(Calendar.MONTH)
                || startCal.get(Calendar.DAY_OF_MONTH) != endCal
                        .get(Calendar.DAY_OF_MONTH)) {
            endFormat = LocalDateFormat.FULL_FORMAT_SHORT;
        } else {
            endFormat = LocalDateFormat.HOUR_FORMAT;
        }
        dateMsg.append(getTopazDateFormat(startTime, locale, timezone,
                LocalDateFormat.FULL_FORMAT_SHORT, withGMT));
        dateMsg.append(" - ");
        // Only the start can carry the offset prefix; the end is formatted with withGMT false.
        dateMsg.append(getTopazDateFormat(endTime, locale, timezone,
                endFormat, false));
        return dateMsg.toString();
    }

    /**
     * Resolves the pattern for the format code and hands the actual formatting to
     * getFormatDateStrByPattern.
     */
    public static String getTopazDateFormat(Date date, Locale locale,
            TimeZone timezone, int format, boolean withGMT) {
        String pattern = getTopazDatePattern(locale, format);
        Calendar cal = Calendar.getInstance(timezone, locale);
        cal.setTime(date);
        return getFormatDateStrByPattern(date, locale, timezone, pattern,
                withGMT);
    }

    public static String getTopazDatePattern(Locale locale, int format) {
        ResourceBundle rb = ResourceBundle.getBundle(LOCAL_DATE_FORMAT_BUNDLE,
                locale);
        // Codes without a case here, including the day and month list codes, break out of the
        // switch and get the short full pattern; getString throws MissingResourceException if a
        // key is absent along the locale chain.
        switch (format) {
        case FULL_FORMAT_LONG:
            return rb.getString("date.format.full.long");
        case FULL_FORMAT_SHORT:
            return rb.getString("date.format.full.short");
        case HOUR_FORMAT:
            return rb.getString("date.format.hour_minute_noon");
        case HOUR_MINUTE_FORMAT:
            return rb.getString("date.format.hour_minute");
        case DAY_FORMAT:
            return rb.getString("date.format.day");
        case YEAR_MONTHL_DOW_DAY_NOON_FORMAT: // year.month_letter.dow.day.noon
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
        default:
            break;
        }
        return rb.getString("date.format.full.short");
    }

    protected static String getFormatDateStrByPattern(Date date, Locale locale,
            TimeZone timezone, String pattern, boolean withGMT) {
        StringBuffer ans = new StringBuffer();
        // The result is the offset text, then two spaces, then the date formatted in the given
        // zone.
        if (withGMT)
            ans.append(getGMTStr(date, timezone, locale)).append("  ");
        Calendar cal = Calendar.getInstance(timezone, locale);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        sdf.setTimeZone(timezone);
        sdf.setCalendar(cal);
        ans.append(sdf.format(date));
        return ans.toString();
    }

    public static String getGMTStr(Date date, TimeZone tz, Locale locale) {
        ResourceBundle rb = ResourceBundle.getBundle(LOCAL_DATE_FORMAT_BUNDLE,
                locale);
        Calendar userCal = Calendar.getInstance(locale);
        userCal.setTimeZone(tz);
        userCal.setTime(date);
        // Offset in milliseconds including daylight saving at that instant, so one zone can
        // produce different text in summer and winter.
        float userDiff = userCal.get(Calendar.ZONE_OFFSET)
                + userCal.get(Calendar.DST_OFFSET);
        // Hours are truncated toward zero, and minutes are the absolute remainder. +5:30 is
        // 19800000 ms, giving hours 5 and minutes (19800000 - 18000000) / 60000 = 30. -3:30 gives
        // hours -3 and minutes -30, which is then flipped to 30.
        float hours = (int) (userDiff / (1000f * 60f * 60f));
        float minutes = (int) (userDiff - (hours * (1000f * 60f * 60f))) / (60 * 1000);
        if (minutes < 0)
            minutes = -minutes;
        // Both numbers are padded to two digits with a default-locale formatter, so -3 prints as
        // "-03".
        NumberFormat nb = NumberFormat.getNumberInstance();
        nb.setMinimumIntegerDigits(2);
        nb.setMaximumFractionDigits(0);
        String GMTDiff = rb.getString("gmt.format");
        // A plus sign appears only for positive offsets. A zero offset gets no sign, and a
        // negative offset carries its minus through the hour text.
        GMTDiff = replaceSubStr(GMTDiff, "$SIGN$",
                userDiff <= 0 ? "" : "+");
        GMTDiff = replaceSubStr(GMTDiff, "$HOUR$", nb.format(hours));
        GMTDiff = replaceSubStr(GMTDiff, "$MINUTE$", nb.format(minutes));
        return GMTDiff;
    }

    // Literal replacement: the placeholders contain '$', which is special in regular expressions
    private static String replaceSubStr(String string, String phrase,
            String replacement) {
        return string.replace(phrase, replacement);
    }

    public static String getNoonStr(Locale locale) {
        ResourceBundle rb = ResourceBundle.getBundle(LOCAL_DATE_FORMAT_BUNDLE,
                locale);
        return rb.getString("cal.noon.names");
    }

    public static String getMonthsStr(Locale locale, int format) {
        ResourceBundle rb = ResourceBundle.getBundle(LOCAL_DATE_FORMAT_BUNDLE,
                locale);
        // Any code other than the short-months code reads the long list.
        switch (format) {
        case LONG_MONTHS_FORMAT:
            return rb.getString("cal.months.long.names");
        case SHORT_MONTHS_FORMAT:
            return rb.getString("cal.months.short.names");
            // default format is long
        default:
            return rb.getString("cal.months.long.names");
        }
    }

    public static String getMonthsStr(Locale locale) {
        return getMonthsStr(locale, LONG_MONTHS_FORMAT);
    }

    public static String getDaysStr(Locale locale, int format) {
        ResourceBundle rb = ResourceBundle.getBundle(LOCAL_DATE_FORMAT_BUNDLE,
                locale);
        // Any code other than the three day-list codes reads the long list.
        switch (format) {
        case LONG_DAYS_FORMAT:
            return rb.getString("cal.week.days.long.names");
        case MEDIUM_DAYS_FORMAT:
            return rb.getString("cal.week.days.mid.names");
        case SHORT_DAYS_FORMAT:
            return rb.getString("cal.week.days.short.names");
            // default format is long
        default:
            return rb.getString("cal.week.days.long.names");
        }
    }

    public static String getHoursStr(Locale locale) {
        ResourceBundle rb = ResourceBundle.getBundle(LOCAL_DATE_FORMAT_BUNDLE,
                locale);
        return rb.getString("cal.days.hours.names");

    }

    public static String getSemiHoursStr(Locale locale) {
        ResourceBundle rb = ResourceBundle.getBundle(LOCAL_DATE_FORMAT_BUNDLE,
                locale);
        return rb.getString("cal.days.semihours.names");

    }

    public static String[] getMonthsArr(Locale locale, int format) {
        String str = getMonthsStr(locale, format);
        // Strips the outer quotes, then splits on the separator: a value written as "Jan","Feb"
        // becomes Jan","Feb and then the array Jan, Feb.
        str = str.substring(1, str.length() - 1);
        return str.split(DELIM);
    }

    public static String[] getMonthsArr(Locale locale) {
        return getMonthsArr(locale, LONG_MONTHS_FORMAT);
    }

    public static String[] getNoonArr(Locale locale) {
        String str = getNoonStr(locale);
        // An empty entry yields null instead of an array.
        if ("".equals(str))
            return null;
        str = str.substring(1, str.length() - 1);
        return str.split(DELIM);
    }

    public static String[] getDaysArr(Locale locale, int format) {
        String str;

        // Codes outside the three day-list codes are narrowed to the long list before splitting.
        switch (format) {
        case SHORT_DAYS_FORMAT:
        case MEDIUM_DAYS_FORMAT:
        case LONG_DAYS_FORMAT:
            str = getDaysStr(locale, format);
            break;
        default:
            str = getDaysStr(locale, LONG_DAYS_FORMAT);
        }

        // As in the other list splitters apart from getNoonArr, there is no empty check; a value
        // shorter than two characters makes substring throw StringIndexOutOfBoundsException.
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
     * @param origFormat
     *            The format type in the origDateString. Must be a valid input
     *            to the java SimpleDateFormat class. It should also be derived
     *            from PARSE_FORMAT_TRANSPORT or PARSE_FORMAT_FULL.
     * @param destFormat
     *            The format type you want the final result string to be in
     * @param origDateString
     *            The string to be parsed.
     * @return A string representation of the date passed in.
     * @throws ParseException
     */
    public static String parseDateString(String origDateString,
            String origFormat, Locale locale, int destFormat)
            throws ParseException {
        // create a pre-parsed java date to massage
        SimpleDateFormat sdf = new SimpleDateFormat(origFormat, Locale.US);
        // Parsing uses Locale.US, so month or day names in origFormat must be English. Both
        // formatters use the JVM default zone, so the wall-clock time passes through unchanged. A
        // ParseException propagates when the leading text does not match.
        Date afterParse = sdf.parse(origDateString);
        // create the dest formtter to get the string in the requested format.
        DateFormat sdf2 = getTopazDateFormatObject(locale, destFormat);
        return sdf2.format(afterParse);
    }

    public static boolean usingAmPm(Locale locale) {
        // True when the locale's noon pattern in the bundle is non-empty.
        return getTopazDatePattern(locale, NOON).length() != 0;
    }

    /**
     * Demonstration that prints time ranges and formatted dates for the default locale and for
     * France, all in the default zone.
     */
    public static void main(String[] args) {
        Date start = new Date();
        Date end = new Date(start.getTime());
        // Moving start back one hour usually leaves it on the same day as end, in which case the
        // end prints with the hour pattern.
        start.setTime(start.getTime() - 1000 * 60 * 60);
        System.out.println("past hour: "
                + getTimeRangeStr(start, end, Locale.getDefault(), TimeZone
                        .getDefault()));

        // Moving start back 23 more hours puts it a full day before end, so the end prints with
        // its date.
        start.setTime(start.getTime() - 1000 * 60 * 60 * 23);
        System.out.println("past day: "
                + getTimeRangeStr(start, end, Locale.getDefault(), TimeZone
                        .getDefault()));

        System.out
                .println("full date(EEE MMM d, yyyy hh:mm a): "
                        + getFormatDateStrByPattern(start, Locale.getDefault(),
                                TimeZone.getDefault(),
                                "EEE MMM d, yyyy hh:mm a", false));

        Locale fr = Locale.FRANCE;
        System.out.println("French past day: "
                + getTimeRangeStr(start, end, fr, TimeZone.getDefault()));

        System.out.println("French full day(d/M/yyyy): "
                + getFormatDateStrByPattern(start, fr, TimeZone.getDefault(),
                        "d/M/yyyy", false));

        System.out.println("French full date(EEE MMM d, yyyy hh:mm a): "
                + getFormatDateStrByPattern(start, fr, TimeZone.getDefault(),
                        "EEE MMM d, yyyy hh:mm a", false));

        // Code 17 is HOUR_FULL, which getTopazDatePattern maps to the hour_full key, and withGMT
        // true adds the offset prefix.
        System.out.println("Trying to get illegal format 17 - check log file for error: " + getTopazDateFormat(start, fr, TimeZone.getDefault(),
                17, true));
    }

}

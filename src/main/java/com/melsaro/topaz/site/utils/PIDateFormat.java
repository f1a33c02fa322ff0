package com.melsaro.topaz.site.utils;

import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.webinfra.utils.LocalTopazDateFormat;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Provides client-friendly formatting of dates and times. The time zone
 * and locale are taken from the given user settings.
 *
 * This class is a wrapper to the topaz-shared com.melsaro.topaz.webinfra.utils.LocalTopazDateFormat
 */
public class PIDateFormat extends LocalTopazDateFormat {

      /**
     * Formats a Date object to a date / time string
     * according to the user settings.
     */
	public static String getTopazDateFormat(Date origDate, UserSettings us, int format, boolean useGMT) {
        Locale locale = us.getUserLocale();
        TimeZone timeZone = us.getUserTimeZone();

        // The date is converted so the user's time zone shows the wall-clock time that was held in
        // the server's zone.
        Date date = getTrueDate(origDate, timeZone);

        return LocalTopazDateFormat.getTopazDateFormat(date, locale, timeZone, format, useGMT);
    }
    
    
    public static String getTimeRangeStr(Date origDateStart, Date origDateEnd, UserSettings us, boolean showGMTOffset) {
        TimeZone timeZone = us.getUserTimeZone();

        // calculate the true dates
        long offset = getOffset(origDateStart, timeZone);
        Date dateStart = new Date(origDateStart.getTime() - offset);
        Date dateEnd = new Date(origDateEnd.getTime() - offset);

        return LocalTopazDateFormat.getTimeRangeStr(dateStart, dateEnd, us.getUserLocale(), timeZone, showGMTOffset);
    }


    public static String getTimeRangeStr(Date origDateStart, Date origDateEnd, UserSettings us) {
        return getTimeRangeStr(origDateStart, origDateEnd, us, true);
    }

    /**
     * The user-zone offset minus the server-zone offset at that instant. For example, a UTC+2 user
     * on a UTC server gives 7,200,000 ms.
     */
    private static final long getOffset(Date date, TimeZone timeZone) {
        return (timeZone.getOffset(date.getTime()) - TimeZone.getDefault().getOffset(date.getTime()));
    }

    public static Date getTrueDate(Date navBarDate, TimeZone timeZone) {
        return new Date(navBarDate.getTime() - getOffset(navBarDate, timeZone));
    }

    /**
     * The inverse of getTrueDate, apart from a daylight-saving boundary, since each call measures
     * the offset at its own input instant.
     */
    public static Date getNavbarDate(Date trueDate, TimeZone timeZone) {
        return new Date(trueDate.getTime() + getOffset(trueDate, timeZone));
    }
}

package com.melsaro.topaz.webinfra.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * LocalTopazDateFormat Webinfra Extensions for Topaz date format
 */
public class LocalTopazDateFormat extends com.melsaro.am.platform.act.common.LocalTopazDateFormat {

	/**
	 * Each method here hides the inherited static method with the same signature and forwards to
	 * it by its fully qualified name. An unqualified call would resolve to the hiding method and
	 * recurse forever.
	 */
	public static DateFormat getTopazDateFormatForChart(Locale locale,TimeZone timezone, int topazDateFormatLength) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.getTopazDateFormatForChart(locale, timezone, topazDateFormatLength);
	}

	/**
	 * With a time zone, this overload returns the chart format, not the inherited
	 * getTopazDateFormatObject. The two-argument overload below goes to the inherited
	 * getTopazDateFormatObject.
	 */
	public static DateFormat getTopazDateFormatObject(Locale locale, TimeZone timezone, int topazDateFormatLength) {
		return getTopazDateFormatForChart(locale, timezone, topazDateFormatLength);
	}

	public static DateFormat getTopazDateFormatObject(Locale locale, int topazDateFormatLength) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.getTopazDateFormatObject(locale, topazDateFormatLength);
	}

	public static String getTimeRangeStr(Date t1, Date t2, Locale locale,
			TimeZone timezone) {
		// includeGMTOffset defaults to true.
		return getTimeRangeStr(t1, t2, locale, timezone, true);
	}

	public static String getTimeRangeStr(Date t1, Date t2, Locale locale,
			TimeZone timezone, boolean includeGMTOffset) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.getTimeRangeStr(t1, t2, locale, timezone, includeGMTOffset);
	}

	/**
	 * Returns the date formatted as a string by locale and length
	 * @param date
	 * @param locale
	 * @param topazDateFormatLength
	 * @return String
	 */
	public static String getTopazDateFormat(Date date, Locale locale,
			TimeZone timezone, int topazDateFormatLength, boolean includeGMTOffset) {
			return com.melsaro.am.platform.act.common.LocalTopazDateFormat.getTopazDateFormat(date, locale, timezone, topazDateFormatLength, includeGMTOffset);
	}

	public static String getTopazDatePattern(Locale locale, int topazDateFormatLength) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.getTopazDatePattern(locale, topazDateFormatLength);
	}

	/**
	 * Protected, so only subclasses and classes in this package can reach the inherited helper
	 * through this class.
	 */
	protected static String getFormatDateStrByPattern(Date date, Locale locale, TimeZone timezone, String pattern,
            boolean includeOffset) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.getFormatDateStrByPattern(date, locale, timezone, pattern, includeOffset);
	}

	public static String getGMTStr(Date time, TimeZone timezone, Locale locale) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.getGMTStr(time,timezone,locale);
	}

	public static String getNoonStr(Locale locale) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.getNoonStr(locale);
	}

	/**returns month names in a given locale and date format style
	 * @param locale
	 * @param topazDateFormatLength
	 * @return String month names
	 */
	public static String getMonthsStr(Locale locale, int topazDateFormatLength) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.getMonthsStr(locale, topazDateFormatLength);
	}

	/**returns month names in a given locale and short (old format) date format style
	 * @param locale
	 * @return String month names
	 */
	public static String getMonthsStr(Locale locale) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.getMonthsStr(locale);
	}

	/**returns days of week in a given locale and date format style
	 * @param locale
	 * @param topazDateFormatLength
	 * @return String week day names
	 */
	public static String getDaysStr(Locale locale, int topazDateFormatLength) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.getDaysStr(locale, topazDateFormatLength);
	}

	public static String getHoursStr(Locale locale) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.getHoursStr(locale);
	}

	public static String getSemiHoursStr(Locale locale) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.getSemiHoursStr(locale);
	}

	public static String[] getMonthsArr(Locale locale, int topazDateFormatLength) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.getMonthsArr(locale, topazDateFormatLength);
	}

	public static String[] getMonthsArr(Locale locale) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.getMonthsArr(locale);
	}

	public static String[] getNoonArr(Locale locale) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.getNoonArr(locale);
	}

	public static String[] getDaysArr(Locale locale, int topazDateFormatLength) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.getDaysArr(locale, topazDateFormatLength);
	}

	public static String[] getHoursArr(Locale locale) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.getHoursArr(locale);
	}

	public static String[] getSemiHoursArr(Locale locale) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.getSemiHoursArr(locale);
	}

    public static String parseDateString(String orig, String pattern,
            Locale locale, int targetLength) throws ParseException {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.parseDateString(orig, pattern, locale, targetLength);
    }

	/**
     * Some locales use AM/PM with the time (for example, 12:00PM)
     *
     * @param locale
     * @return  true if AM/PM part of the time; false o/w
     */
	
	public static boolean usingAmPm(Locale locale) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.usingAmPm(locale);
	}

	/**
     * For locales that use AM/PM s the time, the position of the AM/PM can be
     * either at the beginning or the end of the time (for example, PM 12:00
     * and 10:20 AM)
     *
     * @param locale
     * @return  true if AM/PM appears at the end of the time; false o/w.
     */
	
	public static boolean isAmPmLast(Locale locale) {
		return com.melsaro.am.platform.act.common.LocalTopazDateFormat.isAmPmLast(locale);
	}
}

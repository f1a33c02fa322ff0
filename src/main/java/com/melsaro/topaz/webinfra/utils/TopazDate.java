/*
 * Converts between a Calendar and a 14-character digit string holding year, month, day, hour,
 * minute and second.
 */
package com.melsaro.topaz.webinfra.utils;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class TopazDate {
	/**
	 * Reads fixed positions (0-4 year, 4-6 month, 6-8 day, 8-10 hour, 10-12 minute, 12-14 second),
	 * so strDate needs at least 14 digits. The month goes to Calendar.set unchanged, as the
	 * zero-based value that encodeTopazDate writes. Milliseconds keep the current time's value.
	 */
	public static Calendar decodeTopazDate(String strDate,TimeZone tz){
		Calendar cal = Calendar.getInstance(tz);
		int year = new Integer(strDate.substring(0, 4)).intValue();
		int month = new Integer(strDate.substring(4, 6)).intValue();
		int day = new Integer(strDate.substring(6, 8)).intValue();
		int hour = new Integer(strDate.substring(8,10)).intValue();
		int minute = new Integer(strDate.substring(10,12)).intValue();
		int sec = new Integer(strDate.substring(12, 14)).intValue();

		cal.set(year,month,day,hour,minute,sec);

		return cal;
	}


	/**
	 * Every field but the year is padded to at least two digits, so a MONTH of 2, DATE of 5 and
	 * hour of 9 become 02, 05 and 09.
	 */
	public static String encodeTopazDate(Calendar cal){
	   String year = String.valueOf(cal.get(Calendar.YEAR));
	   NumberFormat n = NumberFormat.getInstance();
	   n.setMinimumIntegerDigits(2);
	   String day = n.format(cal.get(Calendar.DATE));
	   String hour = n.format(cal.get(Calendar.HOUR_OF_DAY));
	   String minute = n.format(cal.get(Calendar.MINUTE));
       String month = n.format(cal.get(Calendar.MONTH));
	   String sec = n.format(cal.get(Calendar.SECOND));


	   return new StringBuffer().append(year).append(month).append(day).append(hour).append(minute).append(sec).toString();
	}
}

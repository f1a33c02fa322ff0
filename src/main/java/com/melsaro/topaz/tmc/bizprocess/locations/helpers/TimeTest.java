package com.melsaro.topaz.tmc.bizprocess.locations.helpers;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeTest extends SchedConv
{
	public TimeTest()
	{
		Calendar myCal = Calendar.getInstance();   // get Environment (GMT Offset + DST Offset) (in minutes)
		int timeZoneCal =(myCal.get(Calendar.ZONE_OFFSET) + myCal.get(Calendar.DST_OFFSET)) /(60*1000);

		/////////////////////////////////////////////////
		TimeZone tz = TimeZone.getDefault();       // get TimeZone
		int typeZoneDefault = tz.getRawOffset()/(60*1000);  // raw offset of the default time zone (in minutes)
		// The return value is discarded, so this call has no effect.
		tz.useDaylightTime();

		/////////////////////////////////////////////////

		// two calendars one and two hours ahead of now
		Calendar cal_1 = Calendar.getInstance();
		Calendar cal_2 = Calendar.getInstance();

		TimeZone dateTimeZone_1 = TimeZone.getDefault();
		// getDefault returns its own copy of the zone, so both calendars get a zero raw offset
		// while the JVM default stays untouched.
		dateTimeZone_1.setRawOffset(0);

		TimeZone dateTimeZone_2 = TimeZone.getDefault();
		dateTimeZone_2.setRawOffset(0);

		cal_1.setTimeZone(dateTimeZone_1);
		cal_2.setTimeZone(dateTimeZone_2);

		Date nowTime = new Date();   //  current time from computer system

		Date time_1 = new Date(nowTime.getTime() + 60 * 60 * 1000l);  //  current time from computer system plus 1 hour
		Date time_2 = new Date(nowTime.getTime() + 2 *60 * 60 * 1000l);  //  current time from computer system plus 2 hours

		cal_1.setTime(time_1);
		cal_2.setTime(time_2);

		String string = cal_1.toString();

		String string_2 = cal_2.toString();

		cal_1.getTimeZone().getRawOffset();
		cal_2.getTimeZone().getRawOffset();


		// These read the hour and minute in the zero-offset zone. They are for inspection under a
		// debugger, and nothing here checks them.
		int nMin_1 = cal_1.get(Calendar.HOUR_OF_DAY) * 60 + cal_1.get(Calendar.MINUTE);
		int nMin_2 = cal_2.get(Calendar.HOUR_OF_DAY) * 60 + cal_2.get(Calendar.MINUTE);

		int counter = 4;
		counter++;
	}

	public static void main(String args[])
	{
		new TimeTest();
	}
}

/*
 * Management bean that reports on the JVM's default time zone: its class, its DST offset where
 * available, the current time and whether daylight saving is used.
 */
package com.melsaro.topaz.util;

import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class TimeZoneReplacer implements TimeZoneReplacerMBean
{

	public TimeZoneReplacer()
	{
	}

	public void replaceWithNoDST()
	{
	}

	public String getDefaultTimeZoneInUse()
	{
		TimeZone tz = TimeZone.getDefault();
		String msg = tz.getClass().getName();
		try
		{
			// Only SimpleTimeZone offers getDSTSavings here; for any other class the cast fails
			// and the message keeps only the class name.
			msg = (new StringBuffer()).append(msg).append(" - DST diff in millis=").append(((SimpleTimeZone)tz).getDSTSavings()).toString();
		}
		catch(ClassCastException cce) { }
		return msg;
	}

	public String getNow()
	{
		return (new Date()).toString();
	}

	public boolean isMachineAutoAdapting()
	{
		return TimeZone.getDefault().useDaylightTime();
	}
}

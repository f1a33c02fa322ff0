/*
 * Works on predefined time frame keys as strings: it picks a default step for the past hour, day,
 * week or month, shifts a calendar by units matching a key, and reads the default key from a
 * diagnostic setting with a fallback. getDefaultTimeFrame passes that key through
 * TimeAdapter.convertTimeFrame(String) to get the time bar's TimeFrame.
 */
package com.melsaro.topaz.site.utils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.reports.Step;
import com.melsaro.topaz.site.reports.StepUnit;
import com.melsaro.topaz.site.settings.TimeFrameEnumerator;
import com.melsaro.topaz.site.tags.NavBarTagHelper;
import com.melsaro.topaz.webinfra.tags.TimeBar.TimeFrame;

import java.util.Calendar;

public class TimeFrameUtils
{
	/**
	 * timeFrameUtilsClass has no initializer and is declared later, so it is still null here and
	 * loadClass always runs once.
	 */
	private static Log LOG = LogFactory.getEasyLog(
		(TimeFrameUtils.timeFrameUtilsClass == null)
	    ? (TimeFrameUtils.timeFrameUtilsClass = loadClass("com.melsaro.topaz.site.utils.TimeFrameUtils"))
	    : TimeFrameUtils.timeFrameUtilsClass
	);
	
	/**
	 * timeFrame must not be null, since equals is called on it. Any other key returns null, so
	 * callers must check.
	 */
	public static Step getStepFromTimeFrame(String timeFrame)
	{
		// time frames other than the past hour/day/week/month have no step
		if (timeFrame.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_HOUR))
		{
			// For example, the past hour at 5-minute steps gives 60 / 5 = 12 steps.
			return new Step(StepUnit.MINUTE, 5);
		}
		else if (timeFrame.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_DAY))
		{
			return new Step(StepUnit.HOUR, 1);
		}
		else if (timeFrame.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_WEEK))
			return new Step(StepUnit.DAY, 1);

		else if (timeFrame.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_MONTH))
			return new Step(StepUnit.DAY, 1);

		return null;
	}
	
	/**
	 * Works on a clone, so the caller's calendar is unchanged. Any key other than hour, day or
	 * week, including an unknown one, moves back one month.
	 */
	public static Calendar moveCalendarBack(Calendar calendar, String timeFrame)
	{
		Calendar res_cal = (Calendar)calendar.clone();
		if (timeFrame.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_HOUR))
		{
			res_cal.add(Calendar.HOUR, -1);
		}
		else if (timeFrame.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_DAY))
		{
			// Adding to DAY_OF_WEEK shifts the date by whole days, so this crosses week and month
			// boundaries.
			res_cal.add(Calendar.DAY_OF_WEEK, -1);
		}
		else if (timeFrame.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_WEEK))
		{
			res_cal.add(Calendar.WEEK_OF_MONTH, -1);
		}
		else
			res_cal.add(Calendar.MONTH, -1);			
		
		return res_cal;
	}

	/**
	 * numShifts is added as given, so it must be negative to move back: -3 with the past-week key
	 * moves 21 days earlier.
	 */
	public static Calendar moveCalendarBack(Calendar calendar, String timeFrame, int numShifts)
	{
		Calendar res_cal = (Calendar)calendar.clone();
		if (timeFrame.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_HOUR))
		{
			res_cal.add(Calendar.HOUR, numShifts);
		}
		else if (timeFrame.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_DAY))
		{
			res_cal.add(Calendar.DAY_OF_WEEK, numShifts);
		}
		else if (timeFrame.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_WEEK))
		{
			res_cal.add(Calendar.WEEK_OF_MONTH, numShifts);
		}
		else
			res_cal.add(Calendar.MONTH, numShifts);			
		
		return res_cal;
	}

	
	public static String getDefaultTimeFrameKey()
	{
		String t_defaultTF = TopazSiteUtilLib.getTopazDiagnosticSetting("com.melsaro.topaz.site.reports.timeFrame.default");
		String t_defaultTFKey = null;
		
		if (null != t_defaultTF)
		{
			t_defaultTFKey = TimeFrameEnumerator.getKey(t_defaultTF);
		}
		
		// A missing setting or an unrecognised value both fall back to
		// TimeFrameEnumerator.DEFAULT_TIME_FRAME.
		if (null == t_defaultTFKey)
		{
			LOG.error("Failed to get default time frame from settings. using default - past day");
			t_defaultTFKey = TimeFrameEnumerator.DEFAULT_TIME_FRAME;
		}
		return t_defaultTFKey;
	}
	
	public static TimeFrame getDefaultTimeFrame()
	{
		return TimeAdapter.convertTimeFrame(getDefaultTimeFrameKey());
	}
	
    /* static section */
    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class loadClass( String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class timeFrameUtilsClass;
    
    /* end static section */

}

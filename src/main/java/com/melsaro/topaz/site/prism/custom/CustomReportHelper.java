package com.melsaro.topaz.site.prism.custom;

import com.melsaro.topaz.site.utils.profile.UserSettings;

import java.util.Calendar;

/**
 * Time helpers of the RUM custom reports.
 */
public class CustomReportHelper
{
    /**
     * Rounds a time down to the midnight of its day as the database server counts days.
     * @param time the time, in the user's time zone
     * @param userSettings the user, whose difference from the database server time zone is used
     * @return a new calendar at the database midnight, in the user's time zone
     */
    public static Calendar roundTimeToDBMidnight(Calendar time, UserSettings userSettings)
    {
        // user time minus the difference gives the database server's wall clock
        int userToDBDiff = userSettings.getUserTimeZoneDiff(time.getTime());
        // Works on a clone, so the caller's calendar is left unchanged.
        Calendar dbTime = (Calendar) time.clone();
        dbTime.add(Calendar.MILLISECOND, -userToDBDiff);
        dbTime.set(Calendar.HOUR_OF_DAY, 0);
        dbTime.set(Calendar.MINUTE, 0);
        dbTime.set(Calendar.SECOND, 0);
        dbTime.set(Calendar.MILLISECOND, 0);
        // With a 2 hour difference, user time 01:30 Tuesday is 23:30 Monday on the database,
        // rounds to 00:00 Monday, and is returned as 02:00 Monday user time.
        dbTime.add(Calendar.MILLISECOND, userToDBDiff);
        return dbTime;
    }
}

package com.melsaro.topaz.admincenter.core.utils;

import com.melsaro.topaz.tmc.bizprocess.server.ServerFactory;
import com.melsaro.topaz.tmc.bizprocess.server.ServerTBP;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Category;

/**
 * Some date-based utilities.
 */
public class TimeUtil {

	public static long convertUserTimeToDBServerTime(TimeZone userTZ, long userTime) {
		return convertUserTimeToDBServerTime(userTZ, new Date(userTime));
	}

	public static long convertUserTimeToDBServerTime(TimeZone userTZ, Date userTime) {
		// A null zone or time yields 0 rather than an exception.
		if ((userTZ == null) || (userTime == null))
			return 0;

		long timeDiff = getTimeDiffInMillis(userTZ, userTime);

		// returning the DB Server time
		return userTime.getTime() - timeDiff;
	}

	public static long convertDBServerTimeToUserTime(TimeZone userTZ, long serverTime) {
		return convertDBServerTimeToUserTime(userTZ, new Date(serverTime));
	}
	
	/**
	 * The offset is taken for the current moment, not for serverTime, so times across a
	 * daylight-saving change may be shifted by an hour.
	 */
	public static long convertDBServerTimeToUserTime(TimeZone userTZ, Date serverTime) {
		if ((userTZ == null) || (serverTime == null))
			return 0;

		// the time diff is computed for the current time, not for "serverTime"
		long timeDiff = getTimeDiffInMillis(userTZ, Calendar.getInstance(userTZ).getTime());

		getCatStatic().debug("server time="+serverTime+"\tuser time="+new Date(serverTime.getTime()+timeDiff));
		return serverTime.getTime() + timeDiff;
	}

	private static long getTimeDiffInMillis(TimeZone userTZ, Date date) {
		try {
			// asking DB server what is the time diff. The results given are negative of what we need
			ServerTBP serverTBP = ServerFactory.create();
			Float resp = (Float)serverTBP.getDBUserTimeDiffForDate(userTZ, date).getRetVal();
			// The server reports hours with the opposite sign; e.g. 2.0 becomes -7,200,000 ms.
			return ((long) (resp * -60 * 60 * 1000));
		} catch (Exception e) {
			getCatStatic().warn("Could not determine server time", e);
		}
		// On any failure the offset is treated as zero, so conversions silently return the input
		// time.
		return 0;
	}

    private static Category getCatStatic() {
        
        // The class is looked up lazily on first logging use; the check is unsynchronized, but
        // repeated loads return the same class.
        if (timeUtilClass==null)
            timeUtilClass = loadClass("com.melsaro.topaz.admincenter.core.utils.TimeUtil");
        
        return Log4jCategoryFactory.getInstance(timeUtilClass);
    }

	/**
	 * Loads a class by name, rethrowing ClassNotFoundException as NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
    
    static Class timeUtilClass;
}

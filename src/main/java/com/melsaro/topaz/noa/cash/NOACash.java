/*
 * Keeps shared lookup state: maps from profiles and from customers to database contexts, each
 * replaced wholesale by its setter, and a cache of date differences fetched from the server per
 * period start. Readers get the current map reference without locking, since the volatile fields
 * make a swapped-in map visible at once. getDateDiff serves cached values and calls
 * computeDateDiff only on a miss, and the whole cache is dropped once an hour so server answers
 * are fetched again.
 */
package com.melsaro.topaz.noa.cash;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.noa.utils.NOAException;
import com.melsaro.topaz.tmc.bizprocess.server.ServerFactory;
import com.melsaro.topaz.tmc.bizprocess.server.ServerTBP;
import com.melsaro.topaz.tmc.response.TMCFloatResponse;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class NOACash{

	static Log m_logger = LogFactory.getEasyLog(NOACash.class);
	
	private volatile Map profilesToDbMap = new HashMap();
	private volatile Map customersToDbMap = new HashMap();
	private Map timeToDateDiffMap = new HashMap();
	private long nextRefresh;
	private static final long REFRESH_RATE = 60 * 60 * 1000; //60 minutes
	/**
	 * Each new Integer is a distinct object, so the three locks never block one another despite
	 * their equal values.
	 */
	private static final Integer LOCK_PROFILES_UPDATES = new Integer(1);
	private static final Integer LOCK_CUSTOMERS_UPDATES = new Integer(1);
	private static final Integer LOCK_TIME_UPDATES = new Integer(1);
	
	
	/**
	 * Returns the live map, not a copy; setProfilesToDbMap swaps in a new map instead of changing it.
	 */
	public Map getProfilesToDbMap() {
		return profilesToDbMap;
		
		
	}
	/**
	 * Swaps in a filled copy under the lock, so a map reference handed out earlier is never modified.
	 */
	public void setProfilesToDbMap(Map newProfilesToDbMap) {
		synchronized (LOCK_PROFILES_UPDATES) {
			profilesToDbMap = new HashMap(newProfilesToDbMap);
			
			if (m_logger.isDebugEnabled()) {
				m_logger.debug("known profiles and dbContexts :"+ buildMapToString(profilesToDbMap));
			}
		}
	}
	
	/**
	 * Like setProfilesToDbMap, installs a copy under its own lock; a null argument makes the
	 * HashMap copy constructor throw NullPointerException and leaves the old map in place.
	 */
	public void setCustomerToDbMap(Map newCustomersAndDBs) {
		synchronized (LOCK_CUSTOMERS_UPDATES) {
			customersToDbMap = new HashMap(newCustomersAndDBs);
	
			if (m_logger.isDebugEnabled()) {
				m_logger.debug("known customers and dbContexts :"+ buildMapToString(customersToDbMap));
			}
		}
	}
		
	public Map getCustomersToDbMap() {
		return customersToDbMap;
	}
	
	

	public long getDateDiff(Date taskStartOfPeriod) throws NOAException {
		long dateDiff;
		
		synchronized (LOCK_TIME_UPDATES) 
		{
			// nextRefresh starts at 0, so the first call clears the empty cache and schedules the
			// first refresh an hour ahead.
			if (nextRefresh <=  System.currentTimeMillis()) {
				timeToDateDiffMap.clear();
				nextRefresh = System.currentTimeMillis() + REFRESH_RATE;
			}
			Long DateDiff =  (Long)timeToDateDiffMap.get(taskStartOfPeriod);
			if (DateDiff == null)
			{
				// The server call runs while the lock is held, so concurrent callers wait for it;
				// if it throws, nothing is cached and the next call retries.
				DateDiff = new Long(computeDateDiff(taskStartOfPeriod));
				timeToDateDiffMap.put(taskStartOfPeriod, DateDiff);
			}
			dateDiff = DateDiff.longValue();
		}
		return dateDiff;
	}

	private long computeDateDiff(Date taskStartOfPeriod) throws NOAException {
		long dateDiff = 0;
		Calendar cal = new GregorianCalendar();
		TimeZone tz = cal.getTimeZone();
		ServerTBP serverTBP = null;
		TMCFloatResponse tmc_res;
		try {
			serverTBP = ServerFactory.create();
			tmc_res = serverTBP.getDBUserTimeDiffForDate(tz, taskStartOfPeriod);
		} catch (Exception e) {
			if (m_logger.isDebugEnabled()) {
				m_logger.debug("Failed in translating Date, timezone :" + tz + " task Start Of Period :" + taskStartOfPeriod + e);
			}
			throw new NOAException("Failed in translating Date. " + "timezone :" + tz + "task Start Of Period : " + taskStartOfPeriod, e);
		}
		if(tmc_res.isSuccess())
	     {
			 // The cast truncates toward zero, e.g. 2.7 becomes 2 and -2.7 becomes -2.
			 dateDiff = (long) tmc_res.floatValue();
			 if (m_logger.isDebugEnabled())
			 	m_logger.debug("found dateDiff: " + dateDiff);
			
		 }
		 else 
		 {
			 throw new NOAException("recieved failed tmc response, Failed in translating Date. "
		                 + "timezone :" + tz + " task Start Of Period :" + taskStartOfPeriod);
		 }
		return dateDiff;
	}
	

	private String buildMapToString(Map map) {
		// The capacity is only a starting size and the buffer grows as needed; for a map with a→x
		// and b→y the result is "{a, x} , {b, y} , " in iteration order, trailing separator
		// included, and an empty map gives an empty string.
		StringBuffer result = new StringBuffer(3* map.size()); //<{> <,> <}> --> 3*size_of_map
		Iterator keys = map.keySet().iterator(); 
		Object key;
		while (keys.hasNext()) {
			key=keys.next();
			result.append("{").append(key).append(", ").append(map.get(key)).append("} , ");
		}
		
		return result.toString();
	}
	
}

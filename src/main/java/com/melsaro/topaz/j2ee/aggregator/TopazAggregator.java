package com.melsaro.topaz.j2ee.aggregator;

import com.melsaro.topaz.j2ee.util.JDebug;
import com.melsaro.topaz.tmc.bizprocess.server.ServerFactory;
import com.melsaro.topaz.tmc.bizprocess.server.ServerTBP;

import java.util.Hashtable;

/**
 * TopazAggregator is one of the aggregators used by the topology. It is used
 * with given days back and load calculation intervals in order to create the
 * whole data abstraction in memory.
 * 
 */
public class TopazAggregator extends BaseAggregator {

	/**
	 * An instance of the server tbp to contact topaz.
	 */
	protected static ServerTBP mServerTBP = null;

	/**
	 * Goes to the database to find out the Topaz time, in seconds.
	 * The database is asked at most once a second.
	 */
	protected void initTopazTime() {

		String time = "0";
		// Requests within 1000 ms keep the previous time. A failed lookup also resets the clock,
		// so the next retry waits a second.
		if ((System.currentTimeMillis() - mLastTimeInited) > 1000) {
			try {
				if (mServerTBP == null) {
					mServerTBP = ServerFactory.create();
				}
				time = mServerTBP.getDatabaseLocalTime(1).getString();
				// The database value is in milliseconds and is truncated to seconds.
				mTopazTime = Long.valueOf(time).longValue() / 1000;
				JDebug.printInfo("Topaz time is now " + mTopazTime);
			} catch (Exception e) {
				JDebug.printError("Could not get Topaz Time ", e);
			}
			mLastTimeInited = System.currentTimeMillis();
		}
	}

	/*
	 * Protected constructor to prevent instantiation.
	 */
	protected TopazAggregator(int a_nDays, int a_nLoadCycleMin) {
		super(a_nDays, a_nLoadCycleMin);
	}

	/**
	 * Returns the aggregator instance for the id, creating it if needed.
	 * 
	 */

	public synchronized static TopazAggregator getInstance(int a_nDays, int a_nLoadCycleMin, String id) {
		// The table is shared through BaseAggregator, and the cast below throws if an id was first
		// registered by another aggregator type.
		if (_instance == null) {
			_instance = new Hashtable();
		}

		TopazAggregator aggregatorInstance = (TopazAggregator) _instance.get(id);

		if (aggregatorInstance == null) {
			aggregatorInstance = new TopazAggregator(a_nDays, a_nLoadCycleMin);
			_instance.put(id, aggregatorInstance);
		}
		JDebug.printInfo("Aggregator instance is " + aggregatorInstance);
		return aggregatorInstance;
	}
}

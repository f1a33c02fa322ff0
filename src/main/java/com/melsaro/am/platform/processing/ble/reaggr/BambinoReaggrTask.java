package com.melsaro.am.platform.processing.ble.reaggr;

import com.melsaro.am.platform.processing.ble.TrinityContextID;

/**
 * Classes that implede this interface describe the task added to reaggregate bambino data
 * from start to end time
 */
public interface BambinoReaggrTask {

	/**
	 * Sentinel time values; all are negative so they cannot collide with real epoch times.
	 */
	public static final long NOT_SCHEDULED_YET = -2;
	/**
	 * Used as toTime to mean "up to now", that is, an ongoing task.
	 */
	public static final long CURRENT_TIME = -100;
	public static final long RUNNING_TASK = -3;

	String getSlaId();

	TrinityContextID getCtx();

	long getFromTime();
	
	/**
	 * 
	 * @return Time to recalculate the condition status up to. if CURRENT_TIME then this is an ongoing task
	 */
	long getToTime();

	/**
	 * @return the time that the task will be run.
	 */
	long getActualScheduledTime();
	
	/**
	 * @return the last date and time we computed.
	 */
	long getProgressTime();
	
	/**
	 * @return the estimated completion time of the task
	 */
	long getEstimatedCompletionTime();

}

/*
 * Timing statistics for a pattern's calculations, kept separately for full calculations and
 * immediate calculations. Callbacks mark when a calculation is queued, when it starts executing
 * and when it ends. The getters expose measurement iterators, average, minimum and maximum queue
 * and overall times, measurement counts and last invocation times.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface PatternStatisticsInfo
{
	/**
	 * Five distinct codes from 0 to 4 for where a calculation stands: not in a calculation, or
	 * queued or executing for each of the two calculation kinds.
	 */
	public static final int NOT_IN_CALC = 0;
	public static final int IN_QUEUE_WAITING_FOR_FULL_CALC = 1;
	public static final int EXCECUTING_FULL_CALC = 2;
	public static final int IN_QUEUE_WAITING_FOR_IMMEDIATE = 3;
	public static final int EXCECUTING_IMMEDIATE = 4;
	
	public ReadOnlyIterator getFullCalcMeasurmentsIterator();
	
	
	public ReadOnlyIterator getImmediateMeasurmentsIterator();
	
	
	public void onImmediatePutInQueue();


	public void onFullCalcPutInQueue();


	public void onCalcProcessExcecute();

	public boolean onCalculationEnded();
	
	
	public long getOverAllFullCalcAvrMeasurment();
	
	
	public long getQueueTimeImmediateAvrMeasurment();
	
	
	public long getQueueTimeFullCalcAvrMeasurment();
	
	
	public long getOverAllImmediateAvrMeasurment();
	
	
	public String getLastFullCalcInvokationTime();
	
	
	public String getLastImmediateInvokationTime();
	
	
	public long getMinOverAllFullCalcMeasurment();
	
	
	public long getMaxOverAllFullCalcMeasurment();
	
	
	public long getMinOverAllImmediateMeasurment();
	
	
	public long getMaxOverAllImmediateMeasurment();
	
	
	public long getMinQueueTimeFullCalcMeasurment();
	
	
	public long getMaxQueueTimeFullCalcMeasurment();
	
	
	public long getMinQueueTimeImmediateMeasurment();
	
	
	public long getMaxQueueTimeImmediateMeasurment();
	
	
	public int getNumOfImmediateMeasurments();
	
	
	public int getNumOfFullCalcMeasurments();
}

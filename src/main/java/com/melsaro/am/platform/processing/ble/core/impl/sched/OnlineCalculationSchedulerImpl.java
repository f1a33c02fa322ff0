package com.melsaro.am.platform.processing.ble.core.impl.sched;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.OnlineCalculationScheduler;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *
 * This class serves as access point for online calculations. It registers a
 * CalculationAsynchronousTask for each registered context. To schedule the task,
 * it uses the 'private' asynchronous tasks poll
 */

public class OnlineCalculationSchedulerImpl implements OnlineCalculationScheduler{
   
	/**
	 * Set by start() and nulled by shutdown(); registerContext uses its null value to reject calls
	 * before start or after shutdown.
	 */
	private AsynchronousTasksTimer _timer;
	private Map _tasksByID; //This map is used to track all Scheduled tasks, since the timer owns them all - basically it countains all Online slices   	
	private long _startedAt = System.currentTimeMillis();

	public OnlineCalculationSchedulerImpl(){
		_tasksByID = new HashMap();
	}

	@Override
	public void setEngine(Engine engine) {
	}

	@Override
	public void start() {
		//Note that uses the class independent poll
		_timer = new AsynchronousTasksTimer();
	}

	@Override
	public void shutdown() {
		// The map is locked while cancelling so no register or unregister can change it
		// mid-iteration.
		synchronized(_tasksByID){
			//Just cancelling all tasks
			for(Iterator iter = _tasksByID.values().iterator(); iter.hasNext(); ){
				CalculationAsynchronousTask task = (CalculationAsynchronousTask)iter.next();
				task.cancel();
			}
			_tasksByID.clear();
		}
		// Throws NullPointerException if start() was never called or shutdown already ran, since
		// _timer is then null.
		_timer.shutdown();
		_timer = null;
	}

	@Override
	public void registerContext(BLECustomerContext context) {
		if(_timer == null){
			throw new IllegalStateException("OnlineCalculationSchedulerImpl is not yet started or already stopped.");
		}
		//Wrapping the domain object in a CalculationAsynchronousTask - adding extra dynamics to the slice
		CalculationAsynchronousTask task = new CalculationAsynchronousTask(context);
		synchronized(_tasksByID){
			// A second context with the same ID replaces the tracked task, but the old task stays
			// scheduled and is no longer cancelled by unregister or shutdown.
			_tasksByID.put(context.getID(), task);
		}
		//Scheduling the CalculationAsynchronousTask in the 'private' asynchronous tasks timer
		_timer.schedule(task);
	}

	@Override
	public void unregisterContext(BLECustomerContext context) {
		// Safe to call for an unknown or already removed context; nothing happens when no task is
		// found.
		CalculationAsynchronousTask task;
		synchronized(_tasksByID){
			task = (CalculationAsynchronousTask)_tasksByID.remove(context.getID());
		}
		if(task != null){
			//This stops the slice from doing calculations
			task.cancel();
		}
	}

	@Override
	public Statistics collectStatistics() {
		//Creating statistics
		Statistics statistics = new Statistics(OnlineCalculationScheduler.class, _startedAt);
		// Iterates without the map lock, so this must not run concurrently with register,
		// unregister or shutdown.
		for(Iterator iter = _tasksByID.values().iterator(); iter.hasNext(); ){
			CalculationAsynchronousTask task = (CalculationAsynchronousTask)iter.next();
			//Accumulating statistics from all registered Slices
			statistics.statisticsInfo(task.collectStatistics());
		}
		return statistics;
	}

	@Override
	public void resetStatistics() {
        for(Iterator iter = _tasksByID.values().iterator(); iter.hasNext(); ){
            CalculationAsynchronousTask task = (CalculationAsynchronousTask)iter.next();
            task.resetStatistics();
        }
	}

	@Override
	public void stopCollecting() {
		//this function has no effect in current implementation
	}   

}

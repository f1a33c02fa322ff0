package com.melsaro.am.platform.processing.ble.core.impl.sched;

import com.melsaro.am.platform.processing.ble.core.PeriodicTask;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class representing base functionality for all other "timers" in BLE. It's quite
 * simple and leightweight, since doesn't have any in-depth thread 'knowledge'. All the
 * tasks are queued up and dispatched when a given task "timed out".
 * 
 *  The class is written in a thread safe manner. The thread safety is provided by
 *  'synchronized' on instance level. 
 */
 
public class PeriodicTaskTimer {

	private final Log    _log =BLELogFactory.getLog(PeriodicTaskTimer.class);

	private Timer        _timer;//holds Java Timer instance
	private Map          _tasksWrappersByTask; //a slices map

	public PeriodicTaskTimer() {
		_tasksWrappersByTask = new HashMap();
		_timer = new Timer();
	}

	/**
	 * An interval of zero or less tracks the task but never schedules it; here the interval is
	 * passed to the timer as milliseconds, while reschedule treats it as seconds.
	 */
	public synchronized void addTask(PeriodicTask task) {
		int interval = task.getInterval();
		TaskWrapper taskWrapper = new TaskWrapper(this, task, interval);
		// Adding the same task again replaces the tracked wrapper, leaving the older wrapper
		// scheduled and beyond removeTask's reach.
		_tasksWrappersByTask.put(task, taskWrapper);
		//Check that if Slice has non-zero interval (e.g. it is On-line) - then
		if (interval>0)
			//We schedule it to execute by timer with given interval
			_timer.schedule(taskWrapper, interval, interval);
	}

	// Schedules the task for a single immediate execution, without tracking it
	public synchronized void addSingleExecutionTask(PeriodicTask task) {
		if (_log.isDebugEnabled()) {
			_log.debug("Adding a periodic task for single execution: " + task);
		}
		TaskWrapper taskWrapper = new TaskWrapper(this, task, task.getInterval());
		// Runs once with no delay; it is not put in the map, so removeTask and reschedule cannot
		// reach it.
		_timer.schedule(taskWrapper, 0);
	}

	public synchronized void removeTask(PeriodicTask task) {
		TaskWrapper taskWrapper =
			(TaskWrapper)_tasksWrappersByTask.remove(task);
		if (taskWrapper != null) {
			taskWrapper.cancel();
		} // if
	}

	/**
	 * Always returns 0. Cancelling the java.util.Timer ends its thread, after which any further
	 * addTask throws IllegalStateException.
	 */
	public synchronized int shutdown() {
		int rc = 0;
		_tasksWrappersByTask.clear();
		_timer.cancel();
		return rc;
	}

	private final static class TaskWrapper 
			extends TimerTask {
		private PeriodicTask _task;
		private int          _interval;
		private final PeriodicTaskTimer scheduler;

		TaskWrapper(PeriodicTaskTimer scheduler, PeriodicTask task, int interval) {
			super();
			this.scheduler = scheduler;
			_interval   = interval;
			_task       = task;
		}

		/**
		 * All failures are logged and swallowed, because an exception escaping a TimerTask would
		 * kill the shared Timer thread and every other task with it.
		 */
		public void run() {
			BLELogFactory.setThreadLogContext(_task.getContextLogType());
			try {
				_task.run();
			}
			catch (Throwable thr) {
				scheduler._log.error(MessageRepository.getMessage("120942", new Object[]{"task", _task}), thr);
			}
		}

		public void onReload() {
			int newInterval = _task.getInterval();
			if (newInterval != _interval) {
				scheduler.reschedule(this, newInterval);
			}				
		}
	}	

	/**
	 * A cancelled TimerTask cannot be scheduled again, so a new wrapper is created for the same
	 * task and replaces the old one in the map.
	 */
	private synchronized void reschedule(TaskWrapper taskWrapper, int newInterval) {
		
		boolean debugEnabled = _log.isDebugEnabled();		
		if (debugEnabled) {
			_log.debug("Re-scheduling the " + taskWrapper._task + ": from " + taskWrapper._interval + " to " + newInterval);
		}
		PeriodicTask task = taskWrapper._task;
		//Simply cancel that task.
		taskWrapper.cancel();

		//Create the new clone (!) instance of the task
		TaskWrapper clone = new TaskWrapper(this, taskWrapper._task, newInterval);
		//Track the new wrapper for the task
		_tasksWrappersByTask.put(task, clone);
		if (newInterval > 0) {
			if (debugEnabled) {
				_log.debug("task " + task + " re-scheduled for execution in " + newInterval + " seconds");
			}
			// Here the interval is in seconds, for example 5 gives a 5000 ms period, and the first
			// run is immediate.
			_timer.schedule(clone, 0, 1000L * newInterval);
		} else {
			if (debugEnabled) {
				_log.debug("task " + task + " will not be re-scheduled for execution" + 
							" since new interval is <= 0.");
			}
		}

	}

}

package com.melsaro.topaz.cmdb.server.monitor.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.monitor.MonitorCollectorManager;
import com.melsaro.topaz.cmdb.server.monitor.periodic.MonitorPeriodicCollector;

/**
 * This class handles monitor scheduler.
 */
class MonitorCollectorManagerImpl extends AbstractSubsystemManager implements MonitorCollectorManager {

	private static final String KEY_MONITOR_SCHEDULER = "keyMonitorScheduler";
	MonitorPeriodicCollector _task;

    /**
     * Constructor.
     */
    public MonitorCollectorManagerImpl(LocalEnvironment localEnvironment){
        super(localEnvironment);
    }
    
    /**
     * The task is built and stored before scheduling so that shutdown removes that same instance.
     */
    public void startUp() {

        // The period is passed both to the task and, through the scheduler call, used with the
        // first-run delay.
        MonitorPeriodicCollector task = new MonitorPeriodicCollector(KEY_MONITOR_SCHEDULER, getTimerMilliSeconds(), this.getContext());
        setTask(task);

        getLocalEnvironment().getScheduler().addPeriodicTask(getTask(), getTimerMilliSecondsDelay());
    }

    /**
     * Calling shutdown before startUp passes a null task to the scheduler.
     */
    public void shutdown() {
        
        getLocalEnvironment().getScheduler().removePeriodicTask(getTask());
    }
    
    /**
     * Gets scheduler specific settings
     * 
     * @return long scheduler timer - every how many miliseconds to collect monitor data
     */
    private long getTimerMilliSeconds(){
        
        LocalEnvironment lc = getLocalEnvironment();
        SettingsReader sr = lc.getSettingsReader();
        // The default of 600000 ms collects monitor data every 10 minutes. The setting is read as
        // an int, so the period is capped at about 24.8 days.
        long timerMilliSeconds = sr.getInt("monitor.scheduler.timer.time",
                                           600000);
        
        return timerMilliSeconds;
    }

    /**
     * Gets scheduler specific settings
     * 
     * @return long scheduler delay - how many miliseconds to wait before the periodic task is first run
     */
private long getTimerMilliSecondsDelay(){
        
        LocalEnvironment lc = getLocalEnvironment();
        SettingsReader sr = lc.getSettingsReader();
        // The default of 2000 ms waits 2 seconds after startup before the first collection.
        long timerMilliSeconds = sr.getInt("monitor.scheduler.delay.time",
                                           2000);
        
        return timerMilliSeconds;
    }
	/**
	 * 
	 * @return MonitorPeriodicCollector periodic task that will be run on time specific basis
	 */
	private MonitorPeriodicCollector getTask() {
		return _task;
	}

	/**
	 * Attempts to set the task - if param is null throws illegal argument exception
	 * 
	 * @param task the periodix task that will be run on basis
	 */
	private void setTask(MonitorPeriodicCollector task) {
		// Rejecting null here means startUp never schedules a missing task.
		if (task == null) {
			throw new IllegalArgumentException("periodic task is null !!!");
		}
		_task = task;
	}
}

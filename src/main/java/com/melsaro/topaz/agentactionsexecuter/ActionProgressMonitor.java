package com.melsaro.topaz.agentactionsexecuter;

import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The job of this class is to monitor a process's state, a log file or other entities (through
 * the registered monitors) and to update the TopazReporter of the progress of the monitored process.
 * Subclasses react to new monitor data in onNewMonitorData(...).
 *
 */

abstract public class ActionProgressMonitor
{
	//status of finished action ( 0  = OK)
	private long _status;

	//if status of finished action is not 0 - this string
	//describes the problem
	private String _errorDescription;
	
	
	//Our link to the TopazReporter - the entity which sends progress updates to the
	//topaz server, thus reflecting the progress of this process/action/entity...
	protected TopazReporter _topazReporter = TopazReporter.getInstance();
	protected Logger logger = ExecuterLogger.getLogger();	

	/**
	 * Maps monitor name to Monitor. A second monitor added under the same name replaces the first
	 * in the map, but the first stays started.
	 */
	protected HashMap monitors = new HashMap();


	/**
	 * Sends an update of progress to the topaz server.
	 * @param status
	 * @param step
	 * @param progress
	 * @param progressLog
	 * @param errorDesc
	 * @param errorCode
	 */
	public void updateProgress
		(String status, String step, int progress, 
		 String progressLog, String errorDesc, int errorCode)
	{
		_topazReporter.updateProgress
			(status, step, progress, progressLog, errorDesc, errorCode);
	}

	/**
	 * Sends an update of progress to the topaz server.
	 * @param step
	 * @param progress
	 * @param progressLog
	 */
	public void updateProgress
		(String step, int progress, String progressLog)
	{
		_topazReporter.updateProgress
			(step, progress, progressLog);
	}

	
	/**
	 * Thrown from onNewMonitorData() to break out of the endless loop in monitor(); the message
	 * carries the name of the monitor that finished.
	 */
	protected static class MonitorFinishedException extends Exception
	{
		private final ActionProgressMonitor actionProgressMonitor;

		public MonitorFinishedException(ActionProgressMonitor actionProgressMonitor, String monitorName)
		{
			super(monitorName);
			this.actionProgressMonitor = actionProgressMonitor;
		}
	}

	
	public ActionProgressMonitor() throws ExecuterException, IOException
	{
		
	}
	
	public long getStatus()
	{
		return _status;
	}

	public void setStatus(long status)
	{
		this._status = status;
	}
	
	public String getErrorDescription()
	{
		return _errorDescription;
	}
	
	public void setErrorDescription(String errorDescription)
	{
		this._errorDescription = errorDescription;
	}
	
	
	/**
	 * Runs the registered monitors in cycles until one of them signals that monitoring is finished.
	 * @throws ExecuterException 
	 *
	 */
	public void monitor(host_remote_action action) throws ExecuterException
	{
		// Loops until onNewMonitorData() throws MonitorFinishedException, the only way out apart
		// from an ExecuterException. With no monitors registered it never returns.
		try
		{
			while (true)
			{
				boolean newMonitorData = false;

				for (Iterator iter = monitors.values().iterator(); iter.hasNext();)
				{
					Monitor monitor = (Monitor) iter.next();

					logger.info("Monitor "+monitor.getName()+": runCycle");
					// Every monitor runs one cycle per pass, so one slow runCycle() delays all the
					// others.
					boolean newDataAvailable =  monitor.runCycle();
					if (newDataAvailable)
					{
						onNewMonitorData(monitor);
						newMonitorData = true;
					}
				}

				// The status report is logged only after a pass in which some monitor produced new
				// data.
				if (newMonitorData)
					logStatusReport();

				// Waits up to 2000 ms between passes; a notify() on this object cuts the wait
				// short. An interrupt is only printed and the loop goes on.
				synchronized (this)
				{
					//Sleeps up to 2 seconds or until notified
					try {wait(2000);} catch (InterruptedException e) {e.printStackTrace();}
				}
			}
		}
		catch (MonitorFinishedException e)
		{
			logger.info("Finished monitoring: "+e.getMessage());
			logger.exiting("", "monitor");
		}
	}
		
	/**
	 * Starts a monitor and registers it by its name.
	 * @param monitor
	 */
	protected void addMonitor(Monitor monitor)
	{
		// The monitor is started before it is registered, so it is already running when monitor()
		// first sees it.
		monitor.start();

		monitors.put(monitor.getName(), monitor);
	}

	
	/**
	 * 
	 * @param name the name of the monitor
	 * @param process the process to monitor
	 * @throws ExecuterException 
	 */
	public void addProcessMonitor(String name, Process process) throws ExecuterException
	{
			//create
			if (process == null)
			{
				throw new ExecuterException("Cannot monitor process "+name+", Process is null");
			}

			ProcessMonitor processMonitor = new ProcessMonitor(process, name);

			//add
			addMonitor(processMonitor);
	}
	
	/**
	 * 
	 * @param logFile
	 * @param logMonitorName the name of the monitor which will handle this log
	 * @param creationTimeOut 
	 * @throws ExecuterException 
	 */
	public void addLogMonitor(File logFile, String logMonitorName, long creationTimeOut) throws ExecuterException
	{
			//create
			LogMonitor logMonitor = new LogMonitor(logFile, logMonitorName, creationTimeOut);

			//add
			addMonitor(logMonitor);
	}

	/**
	 *	 
	 * @param iniFile
	 * @param monitorName the name of the monitor which will handle this file
	 * @param creationTimeOut 
	 * @throws ExecuterException 
	 */
	public void addIniFileMonitor(File iniFile, String monitorName, long creationTimeOut) throws ExecuterException
	{
			//create
		    IniFileMonitor iniMonitor = new IniFileMonitor(iniFile, monitorName, creationTimeOut);

			//add
			addMonitor(iniMonitor);
	}
	

	/**
	 * @param monitorName the name of the monitor
	 * @param processName the name of the process to watch
	 */
	public void addProcessAliveMonitor(String monitorName, String processName) throws ExecuterException
	{
		ProcessAliveMonitor monitor = new ProcessAliveMonitor
			(monitorName, processName);

		addMonitor(monitor);
	}

	/**
	 * Does nothing by default.
	 * @param process
	 * @throws ExecuterException 
	 */
	protected void checkProcesses(Process process) throws ExecuterException
	{
	}


	/**
	 * Does nothing by default.
	 */
	public void init() throws ExecuterException
	{
	
	}
	
	/**
	 * The action to perform when new data from a monitored entity is available.
	 * @throws ExecuterException 
	 * @throws MonitorFinishedException 
	 */
	abstract protected void onNewMonitorData(Monitor monitor) throws ExecuterException, MonitorFinishedException;
	
	public Monitor getMonitor(String name)
	{
		return (Monitor) monitors.get(name);
	}

	protected void logStatusReport()
	{
		if (logger.isLoggable(Level.INFO))
		{
			logger.info("Status Report:\n" + getStatusReport());
		}
	}
	/**
	 * Text logged by logStatusReport() after each pass that produced new monitor data.
	 */
	abstract protected String getStatusReport();
	
	
}

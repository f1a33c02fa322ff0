package com.melsaro.topaz.agentactionsexecuter;

import java.io.File;
import java.util.Iterator;
import java.util.Optional;

/**
 * Watches whether a process, known by the name of its executable, runs on this machine.
 * Its state is PROCESS_STATE_UNKNOWN until the first cycle, then PROCESS_STATE_UP or
 * PROCESS_STATE_DOWN.
 */
public class ProcessAliveMonitor extends Monitor
{
	/**
	 * Any value other than these three is described as "unknown".
	 */
	public static final int PROCESS_STATE_UNKNOWN = 100;
	public static final int PROCESS_STATE_UP = 101;
	public static final int PROCESS_STATE_DOWN = 102;

	private final String processName;
	private int state = PROCESS_STATE_UNKNOWN;

	public ProcessAliveMonitor(String monitorName, String processName) throws ExecuterException
	{
		super(monitorName);
		this.processName = processName;
	}

	public static String getProcessStateDesc(int state)
	{
		switch (state)
		{
			case PROCESS_STATE_UP: return "up";
			case PROCESS_STATE_DOWN: return "down";
			default: return "unknown";
		}
	}

	/**
	 * Nothing is prepared here; each check is done in runCycle.
	 */
	public void start()
	{
	}

	/**
	 * @return true when the state of the process changed in this cycle
	 */
	public boolean runCycle()
	{
		// The first cycle always reports a change, since UNKNOWN equals neither result.
		int newState = isProcessRunning() ? PROCESS_STATE_UP : PROCESS_STATE_DOWN;
		if (newState == state)
		{
			return false;
		}
		logger.info("Process " + processName + " is " + getProcessStateDesc(newState));
		state = newState;
		return true;
	}

	public int getState()
	{
		return state;
	}

	private boolean isProcessRunning()
	{
		// Only the file name of the executable is compared, ignoring case. "/usr/bin/java" matches
		// "JAVA", but "java.exe" needs its extension. A process whose command is not available is
		// never matched.
		for (Iterator iter = ProcessHandle.allProcesses().iterator(); iter.hasNext();)
		{
			Optional command = ((ProcessHandle) iter.next()).info().command();
			if (command.isPresent() && new File((String) command.get()).getName().equalsIgnoreCase(processName))
			{
				return true;
			}
		}
		return false;
	}
}

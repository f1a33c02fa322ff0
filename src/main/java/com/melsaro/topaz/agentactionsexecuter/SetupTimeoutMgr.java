/*
 * Tracks how long a setup has been running and how long its current state has lasted. newState
 * records a description and restarts the state clock, and isTimeout reports whether that clock has
 * passed the limit.
 */
package com.melsaro.topaz.agentactionsexecuter;

public class SetupTimeoutMgr
{
	/**
	 * Milliseconds, since it is compared with currentTimeMillis differences: 1800000 ms is 30
	 * minutes, and isTimeout needs strictly more than that.
	 */
	private static final long STATE_TIMEOUT_PERIOD = 1800000L;
	private String   stateDesc = "";
	private long 	 stateStartTime = System.currentTimeMillis();

	private long	 startTime = System.currentTimeMillis();	

	public SetupTimeoutMgr()
	{
		start();
	}

	public void newState(String stateDesc) 
	{
		this.stateDesc = stateDesc;
		stateStartTime = System.currentTimeMillis();
	}

	public boolean isTimeout() {
		return System.currentTimeMillis() - stateStartTime > STATE_TIMEOUT_PERIOD;
	}

	public String getState() {
		return stateDesc;
	}

	public long getRunningPeriod() {
		return System.currentTimeMillis() - startTime;
	}

	public long getCurStatePeriod() {
		return System.currentTimeMillis() - stateStartTime;
	}

	private void start() {
	}
}

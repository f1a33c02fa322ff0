/*
 * Counts notifications: every update call adds one to both counters. setEventCounter overwrites
 * only m_lEventCounter, so the total keeps growing across resets.
 */
package com.melsaro.sitescope.ems.ca;

import com.melsaro.sitescope.ems.core.monitors.statistics.StatisticsCollector;

import java.util.Observable;

public class CAStatisticsCollector extends StatisticsCollector
{
	protected long m_lEventCounter = 0;
	protected long m_lTotalEventCounter = 0;

	public void update( Observable observable, Object data )
	{
		m_lEventCounter++;
		m_lTotalEventCounter++;
	}

	public long getEventCounter()
	{
		return m_lEventCounter;
	}
	
	public void setEventCounter( int lEventCounter )
	{
		m_lEventCounter = lEventCounter;
	}
	
	public long getTotalEventCounter()
	{
		return m_lTotalEventCounter;
	}
}

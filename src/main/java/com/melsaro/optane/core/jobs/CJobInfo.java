/*
 * Read-only snapshot of a job's status and next run time, filled by CJobManager.getJobInfo when it
 * is called.
 */
package com.melsaro.optane.core.jobs;

public class CJobInfo 
{
	private EnJobStatus	m_status;
	private long			m_nextRunTime;
	
	protected CJobInfo(EnJobStatus status, long nextRunTime)
	{
		m_status = status;
		m_nextRunTime = nextRunTime;
	}
	
	public long getNextRunTime()
	{
		return m_nextRunTime;
	}
	
	public EnJobStatus getJobStatus()
	{
		return m_status;
	}
}

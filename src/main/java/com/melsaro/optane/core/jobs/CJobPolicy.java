package com.melsaro.optane.core.jobs;

public final class CJobPolicy
{
	private boolean	m_runOnce;
	private long		m_nextRunTime;	// keeps the runtime for next run
	private long		m_runInterval;	// keeps a policy that defines the runintverval

	// copy constructor
	public CJobPolicy(CJobPolicy policy)
	{
		// The copy does not take over the source's next run time. The schedule restarts at now
		// plus the interval.
		m_nextRunTime = 0;		// will be set by the end of the constructor
		m_runOnce = policy.m_runOnce;
		m_runInterval = policy.m_runInterval;
		this.setNextRunTime();
	}

	public CJobPolicy(boolean runOnce, long interval, long start)
	{
		m_nextRunTime = 0;
		m_runOnce = runOnce;
		m_runInterval = interval;
		// start is a delay from now, not an absolute time. For example, a start of 5000 gives a
		// next run at now+5000 ms.
		this.setNextRunTime(start);
	}

	public CJobPolicy(boolean runOnce, long interval)
	{
		// The first run comes one interval after construction.
		this(runOnce, interval, interval);
	}


	public CJobPolicy(long interval, long start)
	{
		this(false, interval, start);
	}

	public CJobPolicy(long interval)
	{
		this(false, interval);
	}


	private void setNextRunTime(long start)
	{
		m_nextRunTime = System.currentTimeMillis() + start;
	}

	protected void setNextRunTime()
	{
		// Measured from the moment of the call, not from the previous scheduled time.
		m_nextRunTime = System.currentTimeMillis() + m_runInterval;
	}

	public long getNextRunTime()
	{
		return m_nextRunTime;
	}

	public long getRunInterval()
	{
		return m_runInterval;
	}

	public boolean isRunOnce()
	{
		return m_runOnce;
	}

	/**
	 * set the runinterval so the job will be dynamically
	 * updated with new interval, i.e. the nex run is time will
	 * be defined based on this one.
	 * @param runInterval
	 */
	public void setRunInterval(long runInterval)	// dynamic update support
	{
		// This takes effect at the next setNextRunTime(). The time already scheduled is unchanged.
		m_runInterval = runInterval;
	}

	/**
	 * the job will not be re-run and will be dis-assosiated with the
	 * job manager after the next run time
	 * @param runOnce
	 */
	public void setRunOnce(boolean runOnce)
	{
		m_runOnce = runOnce;
	}

	public void updatePolicy(boolean runOnce, long runInterval)
	{
		m_runOnce = runOnce;
		m_runInterval = runInterval;
	}
}

package com.melsaro.optane.core.jobs;

/**
 * A job together with the policy that schedules it.
 */
public class CJob
{
	private final IJob m_job;
	/**
	 * Not final, so the policy can be replaced while the job stays the same.
	 */
	private CJobPolicy m_policy;

	public CJob(IJob job, CJobPolicy policy)
	{
		m_job = job;
		m_policy = policy;
	}

	public IJob getJob()
	{
		return m_job;
	}

	public CJobPolicy getJobPolicy()
	{
		return m_policy;
	}

	public void setJobPolicy(CJobPolicy policy)
	{
		m_policy = policy;
	}
}

/*
 * Runs one job on its own thread, started by CJobManager.runNextJobInLine once the job is in the
 * running list; exceptions from perform are logged, not rethrown.
 */
package com.melsaro.optane.core.jobs;

import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.logging.ILogger;

/**
 *	Thread implemnetation of the job, used to start the
 * 	job in a different thread
 */
public class CJobThread extends Thread
{
	private CJob	m_job;

	protected CJobThread(CJob job)
	{
		super("CJobThread: " + job.getJob().getName());
		m_job = job;
	}

	public void run()
	{
		ILogger log = CLogManager.getLogger(this.getClass().getName());

		try
		{
			log.addThreadInfo(" [Job:" + this.m_job.getJob().getName() + "]");

			m_job.getJob().perform(m_job.getJobPolicy());
		}
		catch (Exception e)
		{
			CLogManager.getLogger(this.getClass().getName()).error("CJobThread",
					"run", "failed perform job :" + m_job.getJob().getClass(), e);
		}
		finally
		{
			log.cleanThreadInfo();
			// Done in finally so a failed run still lets the manager reschedule or drop the job.
			CJobManager.getInstance().jobRunEnded(m_job);
		}
	}
}

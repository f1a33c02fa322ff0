package com.melsaro.optane.core.jobs;

/**
 *	Represents worker thread of the job manager. It's
 *  job is to make the decisions on what job should be
 *  started next.
 */
public class CWorkerThread 	extends Thread
{
	protected CWorkerThread()
	{
		super("CWorkerThread");
	}

	public void run()
	{
		CJobManager jobMngr = CJobManager.getInstance();
		// The loop ends only after shutDown. Interrupts from addJob or shutDown only shorten the
		// current sleep.
		while (!jobMngr.isShuttingDown())
		{
			long timeTillNextRun = jobMngr.runNextJobInLine();
			try
			{
				this.sleep(timeTillNextRun);	// worker have its thread
			}
			catch (InterruptedException e)
			{
				// keep doing your work
			}
		}
	}
}

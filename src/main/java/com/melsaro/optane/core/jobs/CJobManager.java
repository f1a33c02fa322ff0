package com.melsaro.optane.core.jobs;

import com.melsaro.optane.core.CTdGeneralFunctions;
import com.melsaro.optane.core.console.CAbsPrintableItem;
import com.melsaro.optane.core.console.CConsoleLine;
import com.melsaro.optane.core.console.CConsoleTable;
import com.melsaro.optane.core.console.IConsolable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Job managers takes care of all the jobs on the server. To submit
 * a job into the manager function "addJob" is used.
 */
public final class CJobManager implements IConsolable
{
	/**
	 * Created lazily under the class lock by getInstance.
	 */
	private static CJobManager	m_Instance	= null;
	private List	m_lsJobs;
	private List	m_lsRunning;
	private JobComparator m_jobComp;
	private boolean m_isStarted = false;
	private boolean m_isShutDown = false;
	private CWorkerThread	m_worker = null;

	/**
	 * Standard instance function, which returns the only existing
	 * instance of the JobManager.
	 */
	public static synchronized CJobManager getInstance()
	{
		if (m_Instance == null)
			m_Instance = new CJobManager();
		return m_Instance;
	}

	public boolean isShuttingDown()
	{
		return m_isShutDown;
	}

	/**
	 * wraps job and a job policy into a CJob object and
	 * add it to the run system. It is assumed that job policy
	 * knows how to wait before the running time.
	 * @param job
	 */
	public void addJob(IJob job, CJobPolicy policy)
	{
		CJob newJob = new CJob(job, policy);
		this.addJob(newJob);
	}

    protected synchronized void addJob(CJob job)
    {
        // After shutDown, adds are dropped silently. This includes the re-add from jobRunEnded, so
        // recurring jobs stop after their current run.
        if (!m_isShutDown)
        {
        	m_lsJobs.add(job);
        	// A job that finished a run and is being rescheduled leaves the running list here.
        	m_lsRunning.remove(job);	// if it was running during update we should now remove it
    		// The list is kept sorted by next run time, so runNextJobInLine only has to inspect
    		// index 0.
    		if (m_lsJobs.size() > 1)
    			Collections.sort(m_lsJobs, m_jobComp);

    		if (m_worker != null)
    		{
    			// Waking the worker from its sleep makes it recompute the wait for what may be a
    			// new head job.
    			m_worker.interrupt();
    		}
        }
    }

    /**
     * starts the manager, i.e. starts the worker thread to assign jobs
     * to threads.
     * - pre-condition:
     * 	1. all initial jobs should be added before the call to start.
     */
    public synchronized void start()
    {
    	// Repeated calls do nothing.
    	if (m_isStarted)
    		return;

    	if (m_worker == null)
    	{
    		m_worker = new CWorkerThread();
    		m_worker.start();
    	}

    	m_isStarted = true;
    }

    /**
     * stops the manager, i.e. stops the worker thread but lets the running
     * worker threads execute till they complete
     */
    public synchronized void shutDown()
    {
    	// The worker loop checks this flag. The interrupt ends its current sleep so it exits
    	// promptly. Job threads that are already running are not stopped.
    	m_isShutDown = true;
    	if (m_worker != null)
    	{
    		m_worker.interrupt();
    	}
    }

    /**
     * returns a job by its name, no matter what the state of the job is.
     * @param jobName	job name we are looking for
     * @return			the job object
     */
    public synchronized CJob getJob(String jobName)
    {
    	// look at the waiting job list
    	Iterator iter = m_lsJobs.iterator();
    	// The waiting list is searched before the running list. Returns null if no job has that
    	// name.
    	while (iter.hasNext())
    	{
    		CJob job = (CJob)iter.next();
    		if (job.getJob().getName().equals(jobName))
    		{
    			return job;
    		}
    	}
    	// look at the running job list
    	iter = m_lsRunning.iterator();
    	while (iter.hasNext())
    	{
    		CJob job = (CJob)iter.next();
    		if (job.getJob().getName().equals(jobName))
    		{
    			return job;
    		}
    	}

		return null;
    }

    public synchronized CJobInfo getJobInfo(String jobName)
    {
    	// look at the waiting job list
    	Iterator iter = m_lsJobs.iterator();
    	while (iter.hasNext())
    	{
    		CJob job = (CJob)iter.next();
    		if (job.getJob().getName().equals(jobName))
    		{
    			return new CJobInfo(EnJobStatus.WAITING, job.getJobPolicy().getNextRunTime());
    		}
    	}
    	// look at the running job list
    	iter = m_lsRunning.iterator();
    	while (iter.hasNext())
    	{
    		CJob job = (CJob)iter.next();
    		if (job.getJob().getName().equals(jobName))
    		{
    			return new CJobInfo(EnJobStatus.RUNNING, job.getJobPolicy().getNextRunTime());
    		}
    	}

		// An unknown name is reported as COMPLETED with next run time 0. A name that was never
		// added looks the same as a finished job.
		return new CJobInfo(EnJobStatus.COMPLETED, 0);
    }

    /**
     * does a dynamic update to the policy, i.e. an existing job in the manager can
     * be updated, when it is not actually running a thread. If the job currently
     * runs a thread we do not deal with this problem at the moment, meaning the
     * job will not be updated. The assumption is that it can be updated next time
     * it is started.
     * @param jobName
     * @param policy
     */
    public synchronized void updateJob(String jobName, CJobPolicy policy)
    {
    	// look the job list
    	Iterator iter = m_lsJobs.iterator();
    	while (iter.hasNext())
    	{
    		CJob job = (CJob)iter.next();
    		if (job.getJob().getName().equals(jobName))
    		{
    			job.setJobPolicy(policy);
    			// we are not using singleton here and we should make sure
    			// for the correct order of remove & add
    			m_lsJobs.remove(job);
        		addJob(job);
    			return;
    		}
    	}

    	// check if the job is running
    	iter = m_lsRunning.iterator();
    	while (iter.hasNext())
    	{
    		CJob job = (CJob)iter.next();
    		if (job.getJob().getName().equals(jobName))
    		{
    			// A running job keeps running. jobRunEnded applies the new policy when the run
    			// finishes.
    			job.setJobPolicy(policy);
    			return;
    		}
    	}
    }

    /**
     * This function will remove job from the job manager. It will be removed
     * from either job list or running job list, depending on where the proper
     * job is registered.
     * @param job
     */
    public synchronized void removeJob(CJob job)
    {
    	if (job != null)
    	{
    		// Marking the policy run-once makes jobRunEnded drop a job that is still running
    		// instead of rescheduling it. This changes the policy object the job holds.
    		job.getJobPolicy().setRunOnce(true);
    		// this is for once and for all
    		m_lsJobs.remove(job);
    		m_lsRunning.remove(job);	// needs to be removed while the job is running
    	}
    }

    /**
     * The lookup and the removal are two separately locked steps. An unknown name does nothing.
     */
    public void removeJob(String jobName)
    {
    	CJob job = this.getJob(jobName);
    	this.removeJob(job);
    }

	/**
	 * default run implementation for the manager,
	 * Assumes the management policy that first job waiting in
	 * the queue should be the one to run next.
	 */
	protected synchronized long runNextJobInLine()
	{
		// there is no one, do a large period
		if (m_lsJobs.size() == 0)
			return 100000;

		// This is the earliest job because the list is sorted.
		CJob job = (CJob)m_lsJobs.get(0);

		// A zero or negative value means the job is due. With an empty list, the 100000 ms (100 s)
		// wait is cut short by addJob's interrupt.
		long waitingTime = job.getJobPolicy().getNextRunTime() -
						System.currentTimeMillis();

		// we have to wait.
		if (waitingTime > 0)
			return waitingTime;

		// run the job
		m_lsJobs.remove(job);
		// The job is listed as running before its thread starts, so getJob and getJobInfo report
		// it as RUNNING immediately.
		m_lsRunning.add(job);
		CJobThread thread = new CJobThread(job);
		thread.start();

		// there are still more jobs to run, we should try again and
		// come back as soon as possible
		return 0;
	}

	/**
	 * when the run is ended. This function should be called by who is running
	 * the job to finish cleanup (keep job and do a reassignment on that
	 * job, or get rid of it).
	 */
	protected synchronized void jobRunEnded(CJob job)
	{
		// Called from the finally block of CJobThread, so it also runs after a failed perform. The
		// next run is measured from the end of the run: an interval of 60000 with the run ending
		// at T gives T+60000.
		if (job.getJobPolicy().isRunOnce())
		{
			this.removeJob(job);
		}
		else
		{
			job.getJobPolicy().setNextRunTime();
			this.addJob(job);
		}
	}

	/**
	 * returns a text with the details on the jobs
	 */
	public synchronized String getDebugInfo()
	{
		StringBuffer debugInfo = new StringBuffer();

		debugInfo.append(this.toString());
		debugInfo.append("\nNumber of jobs = ").append(m_lsJobs.size());

		Iterator iter = m_lsJobs.iterator();
		while(iter.hasNext())
		{
			CJob job = (CJob)iter.next();

			debugInfo.append("\nJob: ");
			debugInfo.append("[class]").append(job.getJob().toString());
			debugInfo.append("[name]").append(job.getJob().getName());
			debugInfo.append("\nPolicy: ");
			debugInfo.append("[class]").append(job.getJobPolicy().getClass().getName());
			debugInfo.append("[run once]").append(CTdGeneralFunctions.booleanToStr(
				job.getJobPolicy().isRunOnce()));
			debugInfo.append("[run interval]").append(job.getJobPolicy().getRunInterval());

			SimpleDateFormat dateFormatter = CTdGeneralFunctions.getTimeFormatter();
			String nextRuntime = dateFormatter.format(new Date(job.getJobPolicy().getNextRunTime()));

			debugInfo.append("[next run time]").append(nextRuntime);
		}

		debugInfo.append("\nNumber of running jobs = ").append(m_lsRunning.size());
		iter = m_lsRunning.iterator();
		while(iter.hasNext())
		{
			CJob job = (CJob)iter.next();

			debugInfo.append("\nJob: ");
			debugInfo.append("[class]").append(job.getJob().toString());
			debugInfo.append("[name]").append(job.getJob().getName());
			debugInfo.append("\nPolicy: ");
			debugInfo.append("[class]").append(job.getJobPolicy().getClass().getName());
			debugInfo.append("[run once]").append(CTdGeneralFunctions.booleanToStr(
				job.getJobPolicy().isRunOnce()));
			debugInfo.append("[run interval]").append(job.getJobPolicy().getRunInterval());

			SimpleDateFormat dateFormatter = CTdGeneralFunctions.getTimeFormatter();
			String nextRuntime = dateFormatter.format(new Date(job.getJobPolicy().getNextRunTime()));

			debugInfo.append("[next run time]").append(nextRuntime);
		}

		return debugInfo.toString();
	}


	/***********************************************************************************
	 *	Implementation of console interfaces
	 ***********************************************************************************/
	public String getName()
	{
		return "Job Manager";
	}


	public String getDescription()
	{
		return "Contains all scheduled jobs on server";
	}

	/**
	 * The five columns follow the column order of the first table in getPrintableInfo.
	 */
	private CConsoleLine getJobInfoLine(CJob job)
	{
		SimpleDateFormat dateFormatter = CTdGeneralFunctions.getTimeFormatter();
		String nextRuntime = dateFormatter.format(new Date(job.getJobPolicy().getNextRunTime()));

		CConsoleLine line = new CConsoleLine();
		line.addLineColumn(job.getJob().getName());
		line.addLineColumn(CTdGeneralFunctions.booleanToStr(job.getJobPolicy().
				isRunOnce()));
		line.addLineColumn(String.valueOf(job.getJobPolicy().getRunInterval()));
		line.addLineColumn(nextRuntime);
		line.addLineColumn(job.getJob().toString());

		return line;
	}

	public synchronized CAbsPrintableItem getPrintableInfo()
	{
		CConsoleTable par = new CConsoleTable(this.getName());
		par.addColumn("Job name");
		par.addColumn("Run Once");
		par.addColumn("Run Interval");
		par.addColumn("Next Run");
		par.addColumn("Class Info");

		Iterator iter = m_lsJobs.iterator();
		while (iter.hasNext())
		{
			CJob job = (CJob)iter.next();

			par.addLine(getJobInfoLine(job));
		}

		CConsoleTable secondPar = new CConsoleTable(this.getName());
		secondPar.addColumn("Running job name");
		secondPar.addColumn("Job info");

		iter = m_lsRunning.iterator();
		while (iter.hasNext())
		{
			CJob job = (CJob)iter.next();

			secondPar.addLine(getJobInfoLine(job));
		}

		par.setNext(secondPar);

		return par;
	}

	/***********************************************************************************
	 *	Member functions
	 ***********************************************************************************/
	/**
	 * Private constructor, assures singleton implementation.
	 */
	private CJobManager()
	{
		// Every access is also made under the manager's lock. The synchronized wrappers alone
		// would not protect the iterations.
		m_lsJobs = Collections.synchronizedList(new ArrayList());
		m_lsRunning = Collections.synchronizedList(new ArrayList());
		m_jobComp = new JobComparator();
	}
}

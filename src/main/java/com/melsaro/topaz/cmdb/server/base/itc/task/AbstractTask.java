package com.melsaro.topaz.cmdb.server.base.itc.task;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.base.itc.queue.BlockingQueue;
import com.melsaro.topaz.cmdb.server.base.itc.queue.impl.BlockingQueueImpl;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;

/**
 * <code>
 * Base abstract implementation for a working thread, can be attached to a queue,  internal
 * tasks extend from this class.
 * </code>
 */
public abstract class AbstractTask implements Taskable, Runnable, Lifecycle
{
	private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();
	private static Log _logger = LogFactory.getEasyLog(AbstractTask.class);

	private TaskConfig _taskCfg;
	private BlockingQueue _inQueue;
	private Thread _taskThreads[];

	/**
	 * Constructs a new <code>AbstractTask</code> instance.
	 *
	 * @param taskCfg - the task config object that can has the number of threads,priority, etc... for the task.
	 */
	public AbstractTask(TaskConfig taskCfg)
	{
		setTaskCfg(taskCfg);
		setInQueue(new BlockingQueueImpl());
	}

	/**
	 * Constructs a new <code>AbstractTask</code> instance with the default task configuration.
	 */
	public AbstractTask()
	{
		this(TaskConfig.getDefaultTaskConfig());
	}

	public void startUp()
	{
		// Threads start before init(), so they may already be blocked on the queue while init()
		// runs.
		createTaskThreads();
		init();
	}

	public void taskShutdown()
	{
		// shutdown() runs before the threads are interrupted, so a message may still be executed
		// while shutdown() runs.
		shutdown();
		destroyTaskThreads();
	}

	private void createTaskThreads()
	{
		int totalThreads = getTaskCfg().getTotalThreads();
		int taskPriority = getTaskCfg().getTaskPriority();
		boolean daemon = getTaskCfg().isDaemon();

		setTaskThreads(new Thread[totalThreads]);

		for (int i = 0; i < totalThreads; i++)
		{
			getTaskThreads()[i] = new Thread(this);
			getTaskThreads()[i].setName("CMDB " + getName() + " [" + i + "]");
			getTaskThreads()[i].setPriority(taskPriority);
			getTaskThreads()[i].setDaemon(daemon);
			getTaskThreads()[i].start();
		}

		_infoLogger.info("task: " + getName() + " is started working, number of working threads [ " + totalThreads + " ]");
	}

	/**
	 * interrupts the task threads and waits up to 3 seconds for each one to end
	 */
	private void destroyTaskThreads()
	{
		for (int i = 0; i < getTaskThreads().length; i++)
		{
			getTaskThreads()[i].interrupt();

			try
			{
				// Each thread gets up to 3 seconds, so with N threads the wait can take up to N *
				// 3 seconds; a thread still running after that is left alone.
				getTaskThreads()[i].join(3 * 1000);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	/**
	 * The main loop, this is the infinite loop for the task that is executed until the thread is interrupted.
	 */
	public void run()
	{

		while (true)
		{
			getThread();
			// Thread.interrupted() clears the flag, so the interrupt is consumed here and the loop
			// exits.
			if (Thread.interrupted())
			{
				break;
			}

			try
			{
				Object inMessage = (getInQueue().take());
				execute(inMessage);
			}
			catch (InterruptedException e)
			{
				// take() clears the interrupt flag when it throws, so it is set again for the
				// check at the top of the loop to stop the thread.
				getThread().interrupt();
			}
			catch (Throwable t)
			{
				// Any other failure is only logged, so one bad message does not stop the thread.
				_logger.error("Task Internal Error, " + this + ": " + t.getMessage(), t);
			}
		}
		_infoLogger.debug(this + " is shutdown.");
	}

	/**
	 * The toString.
	 *
	 * @return the String
	 */
	public String toString()
	{
		// The name is that of the calling thread, so it changes with the thread that logs it.
		return "Task [" + getThreadName() + "]";
	}

	public BlockingQueue getInQueue()
	{
		return _inQueue;
	}

	/**
	 * @param queue The inQueue to set.
	 */
	private void setInQueue(BlockingQueue queue)
	{
		_inQueue = queue;
	}

	/**
	 * @return Returns the taskCfg.
	 */
	protected TaskConfig getTaskCfg()
	{
		return _taskCfg;
	}

	/**
	 * @param taskCfg The taskCfg to set.
	 */
	private void setTaskCfg(TaskConfig taskCfg)
	{
		if (taskCfg != null)
		{
			_taskCfg = taskCfg;
		}
		else
		{
			throw new IllegalArgumentException("Can't set null task configuration for  " + this);
		}
	}

	protected SettingsReader getCMDBCfg()
	{
		return _taskCfg.getCMDBCfg();
	}
	/**
	 * @return Returns the taskThreads.
	 */
	private Thread[] getTaskThreads()
	{
		return _taskThreads;
	}

	/**
	 * @param taskThreads The taskThreads to set.
	 */
	private void setTaskThreads(Thread[] taskThreads)
	{
		_taskThreads = taskThreads;
	}

	/**
	 * @return Returns the thread.
	 */
	private Thread getThread()
	{
		return Thread.currentThread();
	}

	/**
	 * @return Returns the name of the current thread.
	 */
	protected String getThreadName()
	{
		return getThread().getName();
	}
}

package com.melsaro.topaz.cmdb.server.base.itc.task;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLock;
import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLockFactory;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

/**
 *
 * <code>
 * Super class for worker tasks that allows one read or one write opertaion to be done on the same time
 * </code>
 *
 */
public abstract class AbstractOneWriteOneReadWorkerTask extends AbstractWorkerTask
{
	/**
	 * @param taskCfg                  - the configuration for the task (number of threads, priority, etc...)
	 * @param globalEnvironment        - the global environment that can be used for getting queues and other environment staff
	 */
	protected AbstractOneWriteOneReadWorkerTask(TaskConfig taskCfg, GlobalEnvironment globalEnvironment)
	{
		super(taskCfg, globalEnvironment);
	}

	/**
	 * @param globalEnvironment        - the global environment that can be used for getting queues and other environment staff
	 */
	protected AbstractOneWriteOneReadWorkerTask(GlobalEnvironment globalEnvironment)
	{
		// The 1 is handed to TaskConfig as the first argument, unlike the 6 and 5 used by the
		// sibling worker tasks.
		super(new TaskConfig(1, globalEnvironment.getSettingsReader()), globalEnvironment);
	}

	protected final CmdbReadWriteLock getLock()
	{
		// A new lock is created on each call, so each customer added to the task gets its own
		// single reader/writer lock.
		return CmdbReadWriteLockFactory.createReadWriteLockForSingleReaderWriter();
	}
}

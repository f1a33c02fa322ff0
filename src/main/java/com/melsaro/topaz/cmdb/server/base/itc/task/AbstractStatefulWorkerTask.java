package com.melsaro.topaz.cmdb.server.base.itc.task;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLock;
import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLockFactory;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

/**
 *
 * <code>
 * Super class for worker tasks that allows one or many read operations to be done at the same time, on the same customer,
 * but only one write operation.
 * </code>
 *
 */
public abstract class AbstractStatefulWorkerTask extends AbstractWorkerTask
{

	/**
	 * @param taskCfg                  - the configuration for the task (number of threads, priority, etc...)
	 * @param globalEnvironment        - the global environment that can be used for getting queues and other environment staff
	 */
	protected AbstractStatefulWorkerTask(TaskConfig taskCfg, GlobalEnvironment globalEnvironment)
	{
		super(taskCfg, globalEnvironment);
	}

	/**
	 * @param globalEnvironment        - the global environment that can be used for getting queues and other environment staff
	 */
	protected AbstractStatefulWorkerTask(GlobalEnvironment globalEnvironment)
	{
		// The 5 is handed to TaskConfig as the first argument; the global environment must be
		// non-null.
		this(new TaskConfig(5, globalEnvironment.getSettingsReader()), globalEnvironment);
	}

	protected final CmdbReadWriteLock getLock()
	{
		return CmdbReadWriteLockFactory.createReadWriteLock();
	}
}

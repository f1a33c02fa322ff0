package com.melsaro.topaz.cmdb.server.base.itc.task;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLock;
import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLockFactory;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

/**
 *
 * <code>
 * Super class for worker tasks that allows many read and many write operation to be done on the same time
 * </code>
 *
 */
public abstract class AbstractManyReadManyWriteWorkerTask extends AbstractWorkerTask
{
	/**
	 * @param taskCfg                  - the configuration for the task (number of threads, priority, etc...)
	 * @param globalEnvironment        - the global environment that can be used for getting queues and other environment staff
	 */
	protected AbstractManyReadManyWriteWorkerTask(TaskConfig taskCfg, GlobalEnvironment globalEnvironment)
	{
		super(taskCfg, globalEnvironment);
	}

	/**
	 * @param globalEnvironment        - the global environment that can be used for getting queues and other environment staff
	 */
	protected AbstractManyReadManyWriteWorkerTask(GlobalEnvironment globalEnvironment)
	{									//this will allow many read and many write operation at once
		// The 6 is handed to TaskConfig as the first argument; the global environment must be
		// non-null since its settings reader is read here.
		this(new TaskConfig(6, globalEnvironment.getSettingsReader()), globalEnvironment);
	}

	protected final CmdbReadWriteLock getLock()
	{				//we want to get readers writers lock
		// A new lock is created on each call; addCustomerData calls this once per customer, so
		// each customer gets its own lock.
		return CmdbReadWriteLockFactory.createReadWriteLockForMultipleReadersAndWrites();
	}
}

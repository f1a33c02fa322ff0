/*
 * Global task base with one thread and a single-reader-writer lock; the explicit count of 1 makes
 * getTotalThreads ignore TASK_TOTAL_THREADS, while priority and the daemon flag still come from
 * the environment's settings.
 */
package com.melsaro.topaz.cmdb.server.base.itc.task.global;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLockFactory;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;

public abstract class AbstractOneWriteOneReadGlobalTask extends AbstractGlobalTask
{
	protected AbstractOneWriteOneReadGlobalTask(GlobalEnvironment globalEnvironment, GlobalSubsystemManager globalSubsystemManager)
	{
		super(new TaskConfig(1, globalEnvironment.getSettingsReader()),globalEnvironment,globalSubsystemManager,CmdbReadWriteLockFactory.createReadWriteLockForSingleReaderWriter());
	}
}

/*
 * Global task base whose lock allows multiple readers and writers; subclasses pick either their
 * own TaskConfig or a fixed thread count.
 */
package com.melsaro.topaz.cmdb.server.base.itc.task.global;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLockFactory;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;

public abstract class AbstractManyReadManyWriteGlobalTask extends AbstractGlobalTask
{
	/**
	 * Thread count and settings come entirely from the caller's config.
	 */
	protected AbstractManyReadManyWriteGlobalTask(TaskConfig tcfg, GlobalEnvironment globalEnvironment, GlobalSubsystemManager globalSubsystemManager)
	{
		super(tcfg,globalEnvironment,globalSubsystemManager,CmdbReadWriteLockFactory.createReadWriteLockForMultipleReadersAndWrites());
	}

    protected AbstractManyReadManyWriteGlobalTask(GlobalEnvironment globalEnvironment, GlobalSubsystemManager globalSubsystemManager)
    {
        // Fixes six threads, so getTotalThreads returns 6 without consulting TASK_TOTAL_THREADS;
        // priority and the daemon flag still come from the environment's settings.
        super(new TaskConfig(6,globalEnvironment.getSettingsReader()),globalEnvironment,globalSubsystemManager,CmdbReadWriteLockFactory.createReadWriteLockForMultipleReadersAndWrites());
    }

}

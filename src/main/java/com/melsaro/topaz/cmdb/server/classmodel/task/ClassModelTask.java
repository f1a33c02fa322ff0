/*
 * Runs class model work as a one-write, one-read worker task whose thread pool size comes from the
 * setting "task.threads.pool.size.classmodel".
 */
package com.melsaro.topaz.cmdb.server.classmodel.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractOneWriteOneReadWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class ClassModelTask extends AbstractOneWriteOneReadWorkerTask {

	public static final String NAME = "Class Model Task";

	public ClassModelTask(GlobalEnvironment globalEnv) {
		// The value 1 is passed as the default argument for the pool-size setting.
		super(new TaskConfig(globalEnv.getSettingsReader().getInt("task.threads.pool.size.classmodel", 1), globalEnv.getSettingsReader()), globalEnv);
	}

	public String getName() {
		return NAME;
	}

	public void init() {
	}

	public void shutdown() {
	}
}

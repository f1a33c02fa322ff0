/*
 * Gives model updates their own worker task built on the one-write-one-read worker base, sized
 * from a dedicated thread-pool setting, with the inherited code doing the work.
 */
package com.melsaro.topaz.cmdb.server.model.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractOneWriteOneReadWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class ModelUpdateTask extends AbstractOneWriteOneReadWorkerTask {

	public ModelUpdateTask(GlobalEnvironment globalEnvironment) {
		// The fallback pool size here is 1, unlike the query and topology tasks, which fall back
		// to 5.
		super(new TaskConfig( globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.modelupdate",
                1),
        					   globalEnvironment.getSettingsReader()
        			), globalEnvironment);
	}

	public static final String NAME = "Model Update Task";

	public String getName() {
		return NAME;
	}

	public void init() {

	}


	public void shutdown() {

	}

}

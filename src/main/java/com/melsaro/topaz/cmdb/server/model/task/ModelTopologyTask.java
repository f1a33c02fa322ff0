/*
 * Gives model topology requests their own stateful worker task, sized from a dedicated thread-pool
 * setting; the inherited worker logic runs the requests, and this class only builds its config and
 * reports its name.
 */
package com.melsaro.topaz.cmdb.server.model.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractStatefulWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class ModelTopologyTask extends AbstractStatefulWorkerTask {

	public ModelTopologyTask(GlobalEnvironment globalEnvironment) {
		// Reads "task.threads.pool.size.modeltopology" with 5 as the fallback value, so this pool
		// is tuned separately from the model query pool.
		super(new TaskConfig( globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.modeltopology",
		                                                                   5),
        					  globalEnvironment.getSettingsReader()
        		), globalEnvironment);
	}
	  

	public static final String NAME = "Model Topology Task";

	public String getName() {
		return NAME;
	}

	public void init() {

	}

	public void shutdown() {

	}

}

/*
 * Gives model queries their own worker task, sized from the "task.threads.pool.size.modelquery"
 * setting; the base stateful worker class does the work, while this class supplies the config and
 * a display name.
 */
package com.melsaro.topaz.cmdb.server.model.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractStatefulWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class ModelQueryTask extends AbstractStatefulWorkerTask {

	public ModelQueryTask(GlobalEnvironment globalEnvironment) {
		// The pool size is read as an integer setting, with 5 passed alongside the key as the
		// fallback value.
		super(new TaskConfig( globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.modelquery",
		                                                                   5),
		        					  globalEnvironment.getSettingsReader()
							), globalEnvironment);
	}


	public static final String NAME = "Model Query Task";

	public String getName() {
		return NAME;
	}

	/**
	 * No setup is needed beyond what the constructor hands to the base class.
	 */
	public void init() {

	}

	public void shutdown() {

	}

}

/*
 * Worker task named "Plugins Task". Its thread pool size comes from the setting
 * task.threads.pool.size.plugins and defaults to 5. init and shutdown are empty, so the task has
 * no state of its own to set up or release.
 */
package com.melsaro.topaz.cmdb.server.plugins.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractStatefulWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class PluginsTask extends AbstractStatefulWorkerTask {

	public static final String NAME = "Plugins Task";

	public PluginsTask(final GlobalEnvironment globalEnvironment) {
		super(new TaskConfig(
				globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.plugins", 5),
				globalEnvironment.getSettingsReader()
		), globalEnvironment);
	}

	public String getName() {
		return NAME;
	}

	public void init() {
	}

	public void shutdown() {
	}
}

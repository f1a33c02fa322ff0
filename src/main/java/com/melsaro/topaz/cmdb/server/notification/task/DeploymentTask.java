package com.melsaro.topaz.cmdb.server.notification.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractOneWriteOneReadWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

/**
 * The task that runs the deployment operations (listener registration and change publishing) on
 * the deployment managers of the customers.
 */
public class DeploymentTask extends AbstractOneWriteOneReadWorkerTask {

    public static final String NAME = "Deployment Task";

    public DeploymentTask(GlobalEnvironment globalEnv) {
        // The pool size comes from "task.threads.pool.size.deployment"; without that setting the
        // task gets one thread.
        super(new TaskConfig(globalEnv.getSettingsReader().getInt("task.threads.pool.size.deployment", 1), globalEnv.getSettingsReader()), globalEnv);
    }

    public String getName() {
        return NAME;
    }

    /**
     * The task keeps no state of its own, so there is nothing to set up or release.
     */
    public void init() {
    }

    public void shutdown() {
    }
}

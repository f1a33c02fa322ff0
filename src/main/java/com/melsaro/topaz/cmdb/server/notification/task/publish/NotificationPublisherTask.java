package com.melsaro.topaz.cmdb.server.notification.task.publish;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractManyReadManyWriteWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

/**
 * One of the tasks that hand the CMDB changes to the listeners; each listener is served by one of
 * them, on one thread, so its changes arrive in order.
 */
public class NotificationPublisherTask extends AbstractManyReadManyWriteWorkerTask {

    private String _name;

    public NotificationPublisherTask(String name, GlobalEnvironment globalEnv) {
        // The name comes from PublishTaskUtil, which gives managers the same names; getName
        // returns it.
        super(new TaskConfig(1, globalEnv.getSettingsReader()), globalEnv);
        _name = name;
    }

    public String getName() {
        return _name;
    }

    /**
     * Nothing to set up; shutdown likewise has nothing to release.
     */
    public void init() {
    }

    public void shutdown() {
    }
}

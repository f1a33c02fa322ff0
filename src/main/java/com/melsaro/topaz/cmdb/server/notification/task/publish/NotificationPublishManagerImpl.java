package com.melsaro.topaz.cmdb.server.notification.task.publish;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;

/**
 * Publish manager of one customer in one notification publisher task; the publish commands carry
 * their listener and changes, so the manager keeps no state of its own.
 */
class NotificationPublishManagerImpl extends AbstractSubsystemManager implements NotificationPublishManager {

    private String _taskName;

    NotificationPublishManagerImpl(LocalEnvironment localEnvironment, String taskName) {
        super(localEnvironment);
        // The task name tells apart a customer's managers, one per publisher task; it is used only
        // by getTaskName and the log lines.
        _taskName = taskName;
    }

    public String getTaskName() {
        return _taskName;
    }

    /**
     * There is nothing to start or stop; the manager only logs.
     */
    public void startUp() {
        CmdbLogFactory.getCMDBInfoLog().info("Notification publish manager [" + getTaskName() + "] is started up for customer [" + getCustomerID() + "]");
    }

    public void shutdown() {
        CmdbLogFactory.getCMDBInfoLog().info("Notification publish manager [" + getTaskName() + "] is shutdown for customer [" + getCustomerID() + "]");
    }
}

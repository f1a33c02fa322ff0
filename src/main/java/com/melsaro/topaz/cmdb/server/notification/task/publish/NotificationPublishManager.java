package com.melsaro.topaz.cmdb.server.notification.task.publish;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;

/**
 * The manager of one customer that a notification publisher task runs the publish commands on.
 */
public interface NotificationPublishManager extends SubsystemManager {

    /**
     * The name of the notification publisher task this manager belongs to.
     */
    String getTaskName();
}

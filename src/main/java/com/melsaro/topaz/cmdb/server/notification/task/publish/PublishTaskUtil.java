/*
 * Derives the publisher task names from the settings, then uses those names to build the global
 * tasks and each customer's managers. Both create methods call createPublishTaskNames again, so
 * tasks and managers match only while the setting keeps the same value.
 */
package com.melsaro.topaz.cmdb.server.notification.task.publish;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Names the notification publisher tasks, as many as the setting
 * "notification.number.of.publish.tasks" says, and creates the tasks and their managers.
 */
public class PublishTaskUtil {

    private static final String NUMBER_OF_PUBLISH_TASKS = "notification.number.of.publish.tasks";
    private static final String TASK_NAME_PREFIX = "Notification Publisher Task ";

    private SettingsReader _settingsReader;

    public PublishTaskUtil(SettingsReader settingsReader) {
        _settingsReader = settingsReader;
    }

    public Set createPublishTaskNames() {
        // With a count of 3 the names are "Notification Publisher Task 0", "... 1" and "... 2"; a
        // count of 0 or less leaves the set empty.
        int numberOfTasks = _settingsReader.getInt(NUMBER_OF_PUBLISH_TASKS, 1);
        // A LinkedHashSet keeps the names in index order, so tasks and managers are created in
        // that order.
        Set names = new LinkedHashSet();
        for (int i = 0; i < numberOfTasks; i++) {
            names.add(TASK_NAME_PREFIX + i);
        }
        return names;
    }

    public List createNotificationPublisherTasks(GlobalEnvironment globalEnvironment) {
        List tasks = new ArrayList();
        Object[] names = createPublishTaskNames().toArray();
        for (int i = 0; i < names.length; i++) {
            tasks.add(new NotificationPublisherTask((String) names[i], globalEnvironment));
        }
        return tasks;
    }

    /**
     * Builds one manager per task name for the given customer, each holding its task's name.
     */
    public List createNotificationPublisherManagers(LocalEnvironment localEnvironment) {
        List managers = new ArrayList();
        Object[] names = createPublishTaskNames().toArray();
        for (int i = 0; i < names.length; i++) {
            managers.add(new NotificationPublishManagerImpl(localEnvironment, (String) names[i]));
        }
        return managers;
    }
}

/*
 * Base of the commands that hand a bulk of changes to one listener. The publisher name given at
 * construction is returned as the execution task queue name, so the command runs on that
 * publisher's queue. doExecute passes the stored changes to the subclass's publish.
 */
package com.melsaro.topaz.cmdb.server.notification.task.publish.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.command.CmdbCommand;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;

/**
 * Hands changes to one listener, on the notification publisher task the listener was given.
 */
abstract class AbstractNotificationPublishCommand extends AbstractCmdbOperation implements CmdbCommand {

    private String _publisherName;
    private CmdbChanges _changes;

    protected AbstractNotificationPublishCommand(String publisherName, CmdbChanges changes) {
        _publisherName = publisherName;
        _changes = changes;
    }

    public String getExecutionTaskQueueName() {
        return _publisherName;
    }

    /**
     * The manager and response go unused here; any exception from publish propagates out of
     * doExecute unchanged.
     */
    protected void doExecute(SubsystemManager manager, CmdbResponse response) {
        publish(getChanges());
    }

    protected abstract void publish(CmdbChanges changes);

    protected CmdbChanges getChanges() {
        return _changes;
    }
}

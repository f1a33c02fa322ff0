/*
 * Command that delivers a whole bulk of changes to a coarse grained listener in one onChanges
 * call, run on the queue named by the publisher name.
 */
package com.melsaro.topaz.cmdb.server.notification.task.publish.operation.command.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;

/**
 * Hands all the changes at once to a coarse grained listener.
 */
public class NotificationPublishCommandPublishCorseGrained extends AbstractNotificationPublishCommand {

    private CmdbChangeListenerCorseGrained _listener;

    public NotificationPublishCommandPublishCorseGrained(String publisherName, CmdbChangeListenerCorseGrained listener, CmdbChanges changes) {
        super(publisherName, changes);
        _listener = listener;
    }

    public String getOperationName() {
        return "Notification Publish: Publish Corse Grained";
    }

    protected void publish(CmdbChanges changes) {
        // The listener receives the very bulk object the command was built with, not a copy.
        _listener.onChanges(changes);
    }
}

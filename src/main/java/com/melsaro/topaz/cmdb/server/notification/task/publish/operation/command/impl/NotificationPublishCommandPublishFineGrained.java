/*
 * Command that replays a bulk of changes to a fine grained listener one at a time, framed by
 * onStartDeployment and onFinishDeployment. Each change picks the listener callback itself through
 * execute.
 */
package com.melsaro.topaz.cmdb.server.notification.task.publish.operation.command.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Hands the changes one by one to a fine grained listener, between its start and finish of
 * deployment.
 */
public class NotificationPublishCommandPublishFineGrained extends AbstractNotificationPublishCommand {

    private CmdbChangeListenerFineGrained _listener;

    public NotificationPublishCommandPublishFineGrained(String publisherName, CmdbChangeListenerFineGrained listener, CmdbChanges changes) {
        super(publisherName, changes);
        _listener = listener;
    }

    public String getOperationName() {
        return "Notification Publish: Publish Fine Grained";
    }

    protected void publish(CmdbChanges changes) {
        // Called before the try, so if onStartDeployment throws, no change is delivered and
        // onFinishDeployment is not called.
        _listener.onStartDeployment();
        try {
            ReadOnlyIterator changesIter = changes.getChangesIterator();
            // An empty bulk still produces the start and finish calls, with no change callbacks
            // between them.
            while (changesIter.hasNext()) {
                ((CmdbChange) changesIter.next()).execute(_listener);
            }
        } finally {
            // In the finally block, so a listener that was started always gets its finish call,
            // even when a change's execute throws; that exception then propagates after this call.
            _listener.onFinishDeployment();
        }
    }
}

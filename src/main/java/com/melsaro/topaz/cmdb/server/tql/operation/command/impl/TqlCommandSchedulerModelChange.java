/*
 * Broadcasts one data-source change notification to every state machine the scheduler manager
 * holds, in the order the manager's iterator yields them. The notification is required at
 * construction, and the same object is passed to each machine's onModelChange. With no state
 * machines registered, the command does nothing.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class TqlCommandSchedulerModelChange extends AbstractSchedulerCommand {

    private TqlDataSourceNotificationData _notificationData;

    public TqlCommandSchedulerModelChange(TqlDataSourceNotificationData notificationData) {
        setNotificationData(notificationData);
    }

    public String getOperationName() {
        return "Tql Command: Scheduler Model Change";
    }

    /**
     * An exception from one state machine's onModelChange stops the loop, so machines later in the
     * iteration do not receive the notification.
     */
    protected void schedulerExecute(TqlSchedulerManager manager, CmdbResponse response) throws CmdbResponseException {
        ReadOnlyIterator iter = manager.getStateMachineIterator();
        while (iter.hasNext()) {
            StateMachine stateMachine = (StateMachine) iter.next();
            stateMachine.onModelChange(getNotificationData());
        }
    }

    private TqlDataSourceNotificationData getNotificationData() {
        return _notificationData;
    }

    private void setNotificationData(TqlDataSourceNotificationData notificationData) {
        if (notificationData == null) {
            throw new IllegalArgumentException("Notification data was null.");
        }
        _notificationData = notificationData;
    }

}

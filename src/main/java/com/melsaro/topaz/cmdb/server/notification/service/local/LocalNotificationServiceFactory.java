package com.melsaro.topaz.cmdb.server.notification.service.local;

import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;
import com.melsaro.topaz.cmdb.shared.notification.service.CmdbNotificationService;
import com.melsaro.topaz.cmdb.shared.notification.service.ListenersManager;

import java.util.Set;

public class LocalNotificationServiceFactory {

    /**
     * Create local notification service with concurrent changes dispatcher
     *
     * @param operationExecutor operation executor to be used to run dispatch tasks concurrently
     * @param notificationServerTaskNames set of strings contains notification server tasks names
     *
     * @return local notification service
     */
    public static CmdbNotificationService createConcurrent(OperationExecutor operationExecutor, Set notificationServerTaskNames) {
        // Each service gets its own concurrent listeners manager, so listeners registered through
        // one service are not seen by another service made here.
        ListenersManager listenersManager = LocalListenersManagerFactory.createConcurrent(operationExecutor, notificationServerTaskNames);

        return new CmdbLocalNotificationServiceImpl(listenersManager);
    }
}

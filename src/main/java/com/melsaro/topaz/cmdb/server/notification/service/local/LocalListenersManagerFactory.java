package com.melsaro.topaz.cmdb.server.notification.service.local;

import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;
import com.melsaro.topaz.cmdb.shared.notification.service.ChangesDispatcher;
import com.melsaro.topaz.cmdb.shared.notification.service.ListenersManager;
import com.melsaro.topaz.cmdb.shared.notification.service.impl.ChangesDispatcherFactory;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenersContainer;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.impl.ListenersContainerFactory;

import java.util.Set;

public class LocalListenersManagerFactory  {

    /**
     * Create listners manager with concurrent changes dispatcher
     *
     * @param operationExecutor operation executor to be used to run dispatch tasks concurrently
     * @param notificationServerTaskNames set of strings contains notification server tasks names
     *
     * @return listners manager
     */
    public static ListenersManager createConcurrent(OperationExecutor operationExecutor, Set notificationServerTaskNames) {
        // Every call builds a new listeners container and dispatcher, so managers created here
        // never share listeners.
        ListenersContainer listenersContainer = ListenersContainerFactory.createListenerContainer();
        ChangesDispatcher changesDispatcher = ChangesDispatcherFactory.createConcurrentDispatcher(operationExecutor);

        // The task name set is passed through unchanged; per the parameter docs it holds the
        // notification server task names, and the dispatcher runs dispatch tasks on the given
        // operation executor.
        return new ConcurrentLocalListenersManagerImpl(listenersContainer, changesDispatcher, notificationServerTaskNames);

    }

}

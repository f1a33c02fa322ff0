/*
 * Notification service that hands startup and shutdown to AbstractNotificationService with its
 * listeners manager.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.notification.service.ListenersManager;
import com.melsaro.topaz.cmdb.shared.notification.service.impl.AbstractNotificationService;

class CmdbRemoteNotificationServiceImpl extends AbstractNotificationService {

    CmdbRemoteNotificationServiceImpl(ListenersManager listenersManager) {
        super(listenersManager);
    }

    public void startUp() {
        super.startUp();
		// Logged only when the superclass startup returns without throwing.
		CmdbLogFactory.getCMDBInfoLog().info("remote notification service is started up properly !!!");
    }

    public void shutdown() {
        super.shutdown();
    }
}

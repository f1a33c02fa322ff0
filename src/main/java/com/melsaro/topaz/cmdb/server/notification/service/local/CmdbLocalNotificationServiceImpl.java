/*
 * Notification service used inside the server. It adds only a startup log line to
 * AbstractNotificationService and passes incoming changes straight to the ListenersManager it was
 * constructed with.
 */
package com.melsaro.topaz.cmdb.server.notification.service.local;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.notification.service.CmdbNotificationService;
import com.melsaro.topaz.cmdb.shared.notification.service.ListenersManager;
import com.melsaro.topaz.cmdb.shared.notification.service.impl.AbstractNotificationService;

/**
 * Notification service inside the CMDB server: the changes of the subsystems go to the listeners
 * registered here.
 */
class CmdbLocalNotificationServiceImpl extends AbstractNotificationService implements CmdbNotificationService {

    CmdbLocalNotificationServiceImpl(ListenersManager listenersManager) {
        super(listenersManager);
    }

    public void startUp() {
        // The base startUp runs first, so the log line appears only if it returns normally.
        super.startUp();
        CmdbLogFactory.getCMDBInfoLog().info("local notification service is started up properly !!!");
    }

    /**
     * Here changes are identified by their source subsystem; the overload below identifies them by
     * the source listener ID. In both, the listeners manager chooses the receivers.
     */
    public void onChanges(CmdbChanges changes, CmdbConstants.Subsystem srcSubsystem) {
        getListenersManager().onChanges(changes, srcSubsystem);
    }

    public void onChanges(CmdbChanges changes, ChangeListenerID srcListenerID) {
        getListenersManager().onChanges(changes, srcListenerID);
    }
}

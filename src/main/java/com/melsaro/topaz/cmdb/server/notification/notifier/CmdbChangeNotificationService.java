package com.melsaro.topaz.cmdb.server.notification.notifier;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;

/**
 * Also acts as a coarse grained listener itself, so the service can be registered as a subscriber
 * to another notification service and fan changes out further.
 */
public interface CmdbChangeNotificationService extends CmdbChangeListenerCorseGrained {

    /**
     * Register finr grained changes listener
     * @param fineGrainedSubscriber
     * @see CmdbChangeListenerFineGrained
     */
    void registerSubscriber(CmdbChangeListenerFineGrained fineGrainedSubscriber);

    /**
     * Register corse grained changes listener
     * @param corseGrainedSubscriber 
     * @see CmdbChangeListenerCorseGrained
     */
    void registerSubscriber(CmdbChangeListenerCorseGrained corseGrainedSubscriber);

    /**
     * un-subcribe the change listener from this notification service
     * @param subscriberID
     */
    void unsubscribe(ChangeListenerID subscriberID);

}

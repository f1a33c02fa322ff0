/*
 * Interface through which a client subscribes fine-grained or coarse-grained change listeners to
 * the CMDB in a customer context, with or without a notification filter, and later drops a
 * subscription by its ChangeListenerID. As a Lifecycle it must be started before use;
 * CmdbApiFactory calls startUp before returning one.
 */
package com.melsaro.topaz.cmdb.client.manage.api;

import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;

/**
 * Registration of listeners to the changes of the CMDB.
 */
public interface CmdbNotification extends Lifecycle {

    void register(CmdbNotificationFilter filter, CmdbChangeListenerFineGrained listener, CmdbContext context);

    void register(CmdbNotificationFilter filter, CmdbChangeListenerCorseGrained listener, CmdbContext context);

    void register(CmdbChangeListenerFineGrained listener, CmdbContext context);

    void register(CmdbChangeListenerCorseGrained listener, CmdbContext context);

    void unregister(ChangeListenerID listenerID, CmdbContext context);
}

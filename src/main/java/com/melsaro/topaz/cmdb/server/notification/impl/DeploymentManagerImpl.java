/*
 * Gives one customer a notification service and forwards every call to it. publishChanges passes a
 * subsystem's changes on, while the four register overloads and unregister manage the listeners.
 * The service comes from LocalNotificationServiceFactory.createConcurrent, which receives this
 * manager and the publisher task names. startUp and shutdown only start or stop that service and
 * log it.
 */
package com.melsaro.topaz.cmdb.server.notification.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.notification.DeploymentManager;
import com.melsaro.topaz.cmdb.server.notification.service.local.LocalNotificationServiceFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;
import com.melsaro.topaz.cmdb.shared.notification.service.CmdbNotificationService;

import java.util.Set;

/**
 * Deployment manager of a customer: keeps the change listeners registered to the customer and
 * hands them the changes the subsystems publish, through the notification publisher tasks.
 */
class DeploymentManagerImpl extends AbstractSubsystemManager implements DeploymentManager {

    private CmdbNotificationService _notificationService;

    DeploymentManagerImpl(LocalEnvironment localEnvironment, Set publishTaskNames) {
        super(localEnvironment);
        // The service is built in the constructor, so getNotificationService returns it even
        // before startUp.
        _notificationService = LocalNotificationServiceFactory.createConcurrent(this, publishTaskNames);
    }

    public void startUp() {
        getNotificationService().startUp();
        CmdbLogFactory.getCMDBInfoLog().info("Deployment Manager is started up properly for customer [" + getCustomerID() + "] !!!");
    }

    public void shutdown() {
        getNotificationService().shutdown();
        CmdbLogFactory.getCMDBInfoLog().info("Deployment Manager is shutdown properly for customer [" + getCustomerID() + "] !!!");
    }

    public void publishChanges(CmdbConstants.Subsystem subsystem, CmdbChanges changes) {
        // The subsystem is passed on as the source of the changes.
        getNotificationService().onChanges(changes, subsystem);
    }

    /**
     * The overloads differ only in the listener kind, fine- or coarse-grained, and in whether a
     * filter is given; each passes its arguments to the service unchanged, with the caller's
     * context.
     */
    public void register(CmdbNotificationFilter filter, CmdbChangeListenerFineGrained listener, CmdbContext context) {
        getNotificationService().register(filter, listener, context);
    }

    public void register(CmdbNotificationFilter filter, CmdbChangeListenerCorseGrained listener, CmdbContext context) {
        getNotificationService().register(filter, listener, context);
    }

    public void register(CmdbChangeListenerFineGrained listener, CmdbContext context) {
        getNotificationService().register(listener, context);
    }

    public void register(CmdbChangeListenerCorseGrained listener, CmdbContext context) {
        getNotificationService().register(listener, context);
    }

    /**
     * Listeners are removed by their ID, not by the listener object.
     */
    public void unregister(ChangeListenerID listenerID, CmdbContext context) {
        getNotificationService().unregister(listenerID, context);
    }

    private CmdbNotificationService getNotificationService() {
        return _notificationService;
    }
}

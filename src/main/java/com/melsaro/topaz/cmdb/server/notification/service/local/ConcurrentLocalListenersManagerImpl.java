/*
 * Gives each registered listener a publisher task name in round robin, so the listener data built
 * by the two create methods carries the task that will publish to it. The names are copied once
 * into a sorted list, and a synchronized index walks through it. Fine- and coarse-grained
 * registrations share that one index.
 */
package com.melsaro.topaz.cmdb.server.notification.service.local;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;
import com.melsaro.topaz.cmdb.shared.notification.service.ChangesDispatcher;
import com.melsaro.topaz.cmdb.shared.notification.service.impl.AbstractListenersManager;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerDataCorseGrained;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerDataFineGrained;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenersContainer;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.impl.ListenersContainerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Listeners manager of the CMDB server: each listener gets one of the notification publisher tasks
 * in turn, so the changes to different listeners are published by several tasks at once.
 */
class ConcurrentLocalListenersManagerImpl extends AbstractListenersManager {

    /**
     * A sorted copy of the names, so the order of assignment does not depend on the Set's
     * iteration order.
     */
    private List _publisherTaskNames;
    private int _nextPublisher = 0;

    ConcurrentLocalListenersManagerImpl(ListenersContainer listenersContainer, ChangesDispatcher changesDispatcher,
                                        Set notificationServerTaskNames) {
        super(listenersContainer, changesDispatcher);
        // An empty list would make the modulo in nextPublisherName divide by zero, so an empty set
        // is rejected here.
        if (notificationServerTaskNames == null || notificationServerTaskNames.isEmpty()) {
            throw new IllegalArgumentException("notification server task names are null or empty !!!");
        }
        _publisherTaskNames = new ArrayList(notificationServerTaskNames);
        Collections.sort(_publisherTaskNames);
    }

    /**
     * Synchronized so two registrations never take the same index before it advances. With three
     * tasks ending in 0, 1 and 2, successive calls return 0, 1, 2, 0 and so on. The sort is by
     * string, so twelve tasks are visited in the order 0, 1, 10, 11, 2 and so on.
     */
    private synchronized String nextPublisherName() {
        String publisherName = (String) _publisherTaskNames.get(_nextPublisher);
        _nextPublisher = (_nextPublisher + 1) % _publisherTaskNames.size();
        return publisherName;
    }

    /**
     * Shares the index with the coarse-grained method, so both kinds of listener together rotate
     * through the tasks.
     */
    protected ListenerDataFineGrained createListenerDataFineGrained(CmdbNotificationFilter filter, CmdbChangeListenerFineGrained listener) {
        return ListenersContainerFactory.createListenerData(filter, listener, nextPublisherName());
    }

    protected ListenerDataCorseGrained createListenerDataCorseGrained(CmdbNotificationFilter filter, CmdbChangeListenerCorseGrained listener) {
        return ListenersContainerFactory.createListenerData(filter, listener, nextPublisherName());
    }

    /**
     * Each call builds a new context for the given customer, with the fixed arguments -1 and
     * "CMDB".
     */
    protected CmdbContext getContext(CmdbCustomerID customerID) {
        return CmdbContextFactory.createCmdbContext(customerID, -1, "CMDB");
    }
}

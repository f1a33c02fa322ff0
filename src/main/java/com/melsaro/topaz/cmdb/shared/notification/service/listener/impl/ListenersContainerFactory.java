/*
 * Public entry point for building the package-private container and listener-data classes; each
 * call returns a new object, and callers see just the interfaces.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.listener.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerDataCorseGrained;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerDataFineGrained;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenersContainer;

public class ListenersContainerFactory
{

    public static ListenersContainer createListenerContainer()
    {
        return new ListenersContainerImpl();
    }

    /**
     * Without a publisher name the data's getPublisherName returns null; a null filter or listener
     * throws IllegalArgumentException.
     */
    public static ListenerDataFineGrained createListenerData(CmdbNotificationFilter filter, CmdbChangeListenerFineGrained listenerFineGrained)
    {
        return new ListenerDataFineGrainedImpl(filter, listenerFineGrained);
    }

    /**
     * A null or empty publisher name throws IllegalArgumentException, on top of the filter and
     * listener checks.
     */
    public static ListenerDataFineGrained createListenerData(CmdbNotificationFilter filter, CmdbChangeListenerFineGrained listenerFineGrained, String publisherName)
    {
        return new ListenerDataFineGrainedImpl(filter, listenerFineGrained, publisherName);
    }

    /**
     * Same checks as the fine-grained overloads; the compile-time type of the listener argument
     * selects between them.
     */
    public static ListenerDataCorseGrained createListenerData(CmdbNotificationFilter filter, CmdbChangeListenerCorseGrained listenerCorseGrained)
    {
        return new ListenerDataCorseGrainedImpl(filter, listenerCorseGrained);
    }

    public static ListenerDataCorseGrained createListenerData(CmdbNotificationFilter filter, CmdbChangeListenerCorseGrained listenerCorseGrained, String publisherName)
    {
        return new ListenerDataCorseGrainedImpl(filter, listenerCorseGrained, publisherName);
    }
}

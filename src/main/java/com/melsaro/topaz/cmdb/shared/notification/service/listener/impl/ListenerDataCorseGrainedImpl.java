/*
 * Binds a coarse-grained listener to its filter and, optionally, a publisher name; all storage and
 * validation live in ListenerDataImpl.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.listener.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerDataCorseGrained;

class ListenerDataCorseGrainedImpl
    extends ListenerDataImpl
    implements ListenerDataCorseGrained
{
    
    ListenerDataCorseGrainedImpl(CmdbNotificationFilter filter, CmdbChangeListenerCorseGrained listener)
    {
        super(filter, listener);
    }
    
    ListenerDataCorseGrainedImpl(CmdbNotificationFilter filter, CmdbChangeListenerCorseGrained listener, String publishName)
    {
        super(filter, listener, publishName);
    }
    
    /**
     * The cast cannot fail, because both constructors accept only a CmdbChangeListenerCorseGrained
     * and the base class never replaces its listener.
     */
    public CmdbChangeListenerCorseGrained getCorseGrainedListener()
    {
        return (CmdbChangeListenerCorseGrained)super.getListener();
    }
}

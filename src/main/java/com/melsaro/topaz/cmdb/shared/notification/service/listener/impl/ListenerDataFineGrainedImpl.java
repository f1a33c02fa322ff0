/*
 * Binds a fine-grained listener to its filter and, optionally, a publisher name; all storage and
 * validation live in ListenerDataImpl.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.listener.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerDataFineGrained;

class ListenerDataFineGrainedImpl
    extends ListenerDataImpl
    implements ListenerDataFineGrained
{
    
    ListenerDataFineGrainedImpl(CmdbNotificationFilter filter, CmdbChangeListenerFineGrained listener)
    {
        super(filter, listener);
    }
    
    ListenerDataFineGrainedImpl(CmdbNotificationFilter filter, CmdbChangeListenerFineGrained listener, String publisherName)
    {
        super(filter, listener, publisherName);
    }
    
    /**
     * The cast cannot fail, because both constructors accept only a CmdbChangeListenerFineGrained
     * and the base class never replaces its listener.
     */
    public CmdbChangeListenerFineGrained getFineGrainedListener()
    {
        return (CmdbChangeListenerFineGrained)getListener();
    }
}

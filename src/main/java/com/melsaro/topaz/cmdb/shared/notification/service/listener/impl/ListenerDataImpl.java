/*
 * Holds the filter, listener and publisher name shared by both listener kinds and defines equality
 * over them. Both constructors reject a null filter or listener. Only the three-argument one sets
 * a publisher name, which then must be non-empty; the two-argument one leaves it null. Fields are
 * set only during construction.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.listener.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerData;

abstract class ListenerDataImpl
    implements ListenerData
{

    ListenerDataImpl(CmdbNotificationFilter filter, CmdbChangeListener listener)
    {
        setFilter(filter);
        setListener(listener);
    }

    ListenerDataImpl(CmdbNotificationFilter filter, CmdbChangeListener listener, String publisherName)
    {
        this(filter, listener);
        setPublisherName(publisherName);
    }

    public String getPublisherName()
    {
        return _publisherName;
    }

    public CmdbNotificationFilter getFilter()
    {
        return _filter;
    }

    private void setFilter(CmdbNotificationFilter filter)
    {
        if(filter == null)
            throw new IllegalArgumentException("filter is null !!!");
        else
            _filter = filter;
    }

    public CmdbChangeListener getListener()
    {
        return _listener;
    }

    private void setListener(CmdbChangeListener listener)
    {
        if(listener == null)
            throw new IllegalArgumentException("listener is null !!!");
        else
            _listener = listener;
    }

    private void setPublisherName(String publisherName)
    {
        if(publisherName == null || publisherName.length() == 0)
        {
            throw new IllegalArgumentException("publisher name is null or empty !!!");
        } else
        {
            _publisherName = publisherName;
            return;
        }
    }

    /**
     * Uses only filter and listener, so objects that differ just in publisher name share a hash;
     * this stays consistent with equals, which checks those two and more.
     */
    public int hashCode()
    {
        return getFilter().hashCode() * 19 + getListener().hashCode();
    }

    /**
     * Accepts any ListenerData, not just this class, so a fine-grained and a coarse-grained
     * wrapper with equal filter, listener and publisher name compare equal; two null publisher
     * names count as equal.
     */
    public boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(obj == null)
            return false;
        if(!(obj instanceof ListenerData))
            return false;
        ListenerData listenerData = (ListenerData)obj;
        if(!getFilter().equals(listenerData.getFilter()))
            return false;
        if(!getListener().equals(listenerData.getListener()))
            return false;
        if(getPublisherName() != null)
        {
            if(!getPublisherName().equals(listenerData.getPublisherName()))
                return false;
        } else
        if(listenerData.getPublisherName() != null)
            return false;
        return true;
    }

    private CmdbNotificationFilter _filter;
    private CmdbChangeListener _listener;
    private String _publisherName;
}

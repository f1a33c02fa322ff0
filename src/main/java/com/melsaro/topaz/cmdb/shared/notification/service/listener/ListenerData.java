/*
 * Groups what one registered listener needs: the filter for its changes, the listener itself and
 * the publisher name it is sent through.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.listener;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;

public interface ListenerData
{
    public abstract CmdbNotificationFilter getFilter();

    public abstract CmdbChangeListener getListener();

    public abstract String getPublisherName();
}

/*
 * Adds typed access to the coarse-grained listener held by a ListenerData.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.listener;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;

public interface ListenerDataCorseGrained extends ListenerData
{
    public abstract CmdbChangeListenerCorseGrained getCorseGrainedListener();
}

/*
 * Adds typed access to the fine-grained listener held by a ListenerData.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.listener;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;

public interface ListenerDataFineGrained extends ListenerData
{
    public abstract CmdbChangeListenerFineGrained getFineGrainedListener();
}

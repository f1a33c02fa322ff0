/*
 * Stores registered listener data, kept per subsystem for each listener kind and also looked up by
 * listener ID.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.listener;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;

import java.util.Collection;
import java.util.List;

public interface ListenersContainer
{
    public abstract List getFineGrainedListeners(CmdbConstants.Subsystem subsystem);

    public abstract List getCorseGrainedListeners(CmdbConstants.Subsystem subsystem);

    public abstract ListenerData getListenerDataById(ChangeListenerID changelistenerid);

    public abstract Collection getAllListenersData();

    /**
     * The two add overloads keep fine- and coarse-grained listeners in separate sets, and Java
     * picks the overload from the compile-time type of the argument.
     */
    public abstract void addListenerData(ListenerDataFineGrained listenerDataFineGrained);

    public abstract void addListenerData(ListenerDataCorseGrained listenerDataCorseGrained);

    public abstract ListenerData removeListener(ChangeListenerID changelistenerid);
}

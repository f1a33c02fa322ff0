/*
 * Keeps registered listener data in three HashMaps: fine-grained and coarse-grained entries
 * grouped into lists by the listener's subsystem, plus one map from listener ID to data across
 * both kinds. Every public method is synchronized on the container, and the private helpers run
 * only inside those methods, so the three maps change together under one lock. Reads return new
 * ArrayList copies, letting callers iterate after the lock is released while adds and removes
 * continue.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.listener.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.notification.exception.NotificationRuntimeException;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerData;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerDataCorseGrained;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenerDataFineGrained;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenersContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ListenersContainerImpl
    implements ListenersContainer
{

    ListenersContainerImpl()
    {
        setListenerDataCorseGrainedMap(new HashMap(10));
        setListenerDataFineGrainedMap(new HashMap(10));
        setListenerDataMap(new HashMap(10));
    }

    /**
     * Asking for a subsystem with no entries stores a new empty list for it as a side effect and
     * returns an empty copy.
     */
    public synchronized List getFineGrainedListeners(CmdbConstants.Subsystem subsystem)
    {
        return new ArrayList(obtainListOfListenerData(getListenerDataFineGrainedMap(), subsystem));
    }

    public synchronized List getCorseGrainedListeners(CmdbConstants.Subsystem subsystem)
    {
        return new ArrayList(obtainListOfListenerData(getListenerDataCorseGrainedMap(), subsystem));
    }

    public synchronized Collection getAllListenersData()
    {
        return new ArrayList(getListenerDataMap().values());
    }

    /**
     * Purges the ID from both kind maps before the ID map, then returns the data that was
     * registered, or null if the ID was unknown.
     */
    public synchronized ListenerData removeListener(ChangeListenerID listenerID)
    {
        removeListener(getListenerDataFineGrainedMap(), listenerID);
        removeListener(getListenerDataCorseGrainedMap(), listenerID);
        return (ListenerData)getListenerDataMap().remove(listenerID);
    }

    public synchronized ListenerData getListenerDataById(ChangeListenerID listenerID)
    {
        return (ListenerData)getListenerDataMap().get(listenerID);
    }

    /**
     * Walks every subsystem list because the ID alone does not say which subsystem holds the
     * entry; lists left empty stay in the map.
     */
    private void removeListener(Map listenerDataMap, ChangeListenerID listenerID)
    {
        Collection values = listenerDataMap.values();
        for(Iterator itr = values.iterator(); itr.hasNext();)
        {
            List listeners = (List)itr.next();
            removeListener(listeners, listenerID);
        }

    }

    private void removeListener(List listeners, ChangeListenerID listenerID)
    {
        // Removal goes through the iterator so the list can shrink during the walk without a
        // ConcurrentModificationException; the ID is matched against the listener's own ID, not
        // the data object.
        for(Iterator listenersItr = listeners.iterator(); listenersItr.hasNext();)
        {
            ListenerData currentListenerData = (ListenerData)listenersItr.next();
            boolean isEqual = listenerID.equals(currentListenerData.getListener().getID());
            if(isEqual)
                listenersItr.remove();
        }

    }

    public synchronized void addListenerData(ListenerDataFineGrained listenerDataFineGrained)
    {
        addListenerData(getListenerDataFineGrainedMap(), listenerDataFineGrained);
    }

    public synchronized void addListenerData(ListenerDataCorseGrained listenerDataCorseGrained)
    {
        addListenerData(getListenerDataCorseGrainedMap(), listenerDataCorseGrained);
    }

    /**
     * The duplicate check uses the shared ID map, so a listener ID already registered as either
     * kind is refused with NotificationRuntimeException; the list add and the ID-map put both
     * follow the check, so a refused add leaves all maps unchanged.
     */
    private void addListenerData(Map listenerDataMap, ListenerData listenerData)
    {
        if(listenerData == null)
            throw new IllegalArgumentException("ListenerData is null !!!");
        if(getListenerDataMap().get(listenerData.getListener().getID()) != null)
            throw new NotificationRuntimeException((new StringBuffer()).append("listener: ").append(listenerData).append(" with filter: ").append(listenerData.getFilter()).append(" already exists !!!").toString());
        List listeners = obtainListOfListenerData(listenerDataMap, listenerData.getListener().getSubsystem());
        listeners.add(listenerData);
        getListenerDataMap().put(listenerData.getListener().getID(), listenerData);
    }

    /**
     * Creates and stores the list on first use, so callers can add to the returned list directly
     * and the change shows in the map.
     */
    private List obtainListOfListenerData(Map listeners, CmdbConstants.Subsystem subsystem)
    {
        List listenerDataList = (List)listeners.get(subsystem);
        if(listenerDataList == null)
        {
            listenerDataList = new ArrayList(5);
            listeners.put(subsystem, listenerDataList);
        }
        return listenerDataList;
    }

    private Map getListenerDataFineGrainedMap()
    {
        return _listenerDataFineGrainedMap;
    }

    private void setListenerDataFineGrainedMap(Map listenerDataFineGrainedMap)
    {
        _listenerDataFineGrainedMap = listenerDataFineGrainedMap;
    }

    private Map getListenerDataCorseGrainedMap()
    {
        return _listenerDataCorseGrainedMap;
    }

    private void setListenerDataCorseGrainedMap(Map listenerDataCorseGrainedMap)
    {
        _listenerDataCorseGrainedMap = listenerDataCorseGrainedMap;
    }

    private Map getListenerDataMap()
    {
        return _listenerDataMap;
    }

    private void setListenerDataMap(Map listenerDataMap)
    {
        _listenerDataMap = listenerDataMap;
    }

    private Map _listenerDataFineGrainedMap;
    private Map _listenerDataCorseGrainedMap;
    /**
     * Key is ChangeListenerID; each value is the same object that sits in one subsystem list, and
     * removeListener returns it.
     */
    private Map _listenerDataMap;
}

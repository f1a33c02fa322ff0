package com.melsaro.sitescope.ems.tivoli.service.subscribers;

import com.melsaro.sitescope.ems.core.services.EventFilter;

/**
 * Names a Tivoli subscriber: its key string and the filter of the events it takes.
 * Two subscribers with the same key string share their event history; a key made unique
 * with toNewUniqueKey() gets a history of its own.
 */
public class SubscriberKey
{
    /**
     * Shared by all keys and changed only under the class lock.
     */
    private static int uniqueCounter = 0;

    private final String keyString;
    private final EventFilter filter;

    public SubscriberKey(String keyString, EventFilter filter)
    {
        this.keyString = keyString;
        this.filter = filter;
    }

    public EventFilter getFilter()
    {
        return filter;
    }

    /**
     * @return a key with the same filter whose string differs from every key made before
     */
    public SubscriberKey toNewUniqueKey()
    {
        int unique;
        synchronized (SubscriberKey.class)
        {
            unique = ++uniqueCounter;
        }
        // The counter is global: "mon" may become "mon#1", and a later call on any key gets "#2".
        return new SubscriberKey(keyString + "#" + unique, filter);
    }

    public boolean equals(Object other)
    {
        // Equality and hash use only the key string. Keys with the same string but different
        // filters are equal.
        return other instanceof SubscriberKey && keyString.equals(((SubscriberKey) other).keyString);
    }

    public int hashCode()
    {
        return keyString.hashCode();
    }

    public String toString()
    {
        return keyString;
    }
}

package com.melsaro.topaz.cmdb.shared.util.map.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A HashMap that many threads may read and write at once: every access takes the map's lock, and
 * the key, value and entry views are snapshots taken under it, so iterating them never meets a
 * concurrent change.
 */
public class ConcurrentReaderHashMap extends HashMap
{
	public ConcurrentReaderHashMap()
	{
		super();
	}

	public synchronized Object get(Object key)
	{
		return super.get(key);
	}

	public synchronized boolean containsKey(Object key)
	{
		return super.containsKey(key);
	}

	public synchronized boolean containsValue(Object value)
	{
		return super.containsValue(value);
	}

	public synchronized Object put(Object key, Object value)
	{
		return super.put(key, value);
	}

	public synchronized void putAll(Map map)
	{
		super.putAll(map);
	}

	public synchronized Object remove(Object key)
	{
		return super.remove(key);
	}

	public synchronized void clear()
	{
		super.clear();
	}

	public synchronized int size()
	{
		return super.size();
	}

	public synchronized boolean isEmpty()
	{
		return super.isEmpty();
	}

	public synchronized Set keySet()
	{
		// A copy taken under the lock. Later changes to the map do not show in it, and it can not
		// be changed itself.
		return Collections.unmodifiableSet(new HashSet(super.keySet()));
	}

	public synchronized Collection values()
	{
		return Collections.unmodifiableCollection(new ArrayList(super.values()));
	}

	public synchronized Set entrySet()
	{
		Set entries = new HashSet();
		// Entries are copied as immutable pairs, so setValue on them throws instead of writing
		// through to the map.
		for (Object entry : super.entrySet()) {
			Map.Entry mapEntry = (Map.Entry) entry;
			entries.add(new java.util.AbstractMap.SimpleImmutableEntry(mapEntry.getKey(), mapEntry.getValue()));
		}
		return Collections.unmodifiableSet(entries);
	}

	public synchronized Object clone()
	{
		// Shallow copy made under the lock; keys and values are shared with this map.
		return super.clone();
	}
}

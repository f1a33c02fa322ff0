/*
 * Wraps a commons-collections LRUMap capped at maxSize entries, with every call locked on the
 * instance; putting into a full map evicts the least recently used entry.
 */
package com.melsaro.am.platform.processing.alerts.cache;

import org.apache.commons.collections.LRUMap;

/**
 * This class implements LRU cache so an object cannot be updated, it can only
 * be replaced.
 * 
 */

public class LRUCacheImpl implements LRUCache
{
	private LRUMap map = null;
			
	public LRUCacheImpl(int maxSize)
	{
		map = new LRUMap(maxSize);
	}
	
	public synchronized Object get(Object key)
	{
		return map.get(key);
	}
	
	public synchronized void put(Object key, Object value)
	{
		map.put(key, value);
	}
	
	/**
	 * Replaces only keys that already hold a non-null value and never adds new keys.
	 */
	public synchronized void update(Object key, Object value)
	{
		if(get(key)!=null)
			put(key, value);
	}
	
	public synchronized Object remove(Object key)
	{
		return map.remove(key);
	}
	
	public synchronized int getSize()
	{
		return map.size();
	}
	
	public synchronized int getMaximumSize()
	{
		return map.getMaximumSize();
	}
	
	public synchronized void setMaximumSize(int maxSize)
	{
		map.setMaximumSize(maxSize);
	}
}

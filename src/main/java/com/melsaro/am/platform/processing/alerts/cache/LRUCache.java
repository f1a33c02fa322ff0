/*
 * Declares a size-bounded key-value cache that can be read, filled, updated in place and resized.
 */
package com.melsaro.am.platform.processing.alerts.cache;

public interface LRUCache
{
	public Object get(Object key);
	public void put(Object key, Object value);
	public void update(Object key, Object value);
	public Object remove(Object key);
	public int getSize();
	public int getMaximumSize();
	public void setMaximumSize(int maxSize);
}

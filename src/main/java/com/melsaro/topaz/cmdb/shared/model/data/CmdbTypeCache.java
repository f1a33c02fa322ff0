package com.melsaro.topaz.cmdb.shared.model.data;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Shares one String instance for each type name, so the many objects and links of one type do
 * not each keep their own copy.
 */
public class CmdbTypeCache
{
	private static final CmdbTypeCache _instance = new CmdbTypeCache();

	/**
	 * ConcurrentHashMap takes no null keys, which is why obtainType returns null before touching
	 * the map.
	 */
	private final ConcurrentMap _types = new ConcurrentHashMap();

	private CmdbTypeCache()
	{
	}

	public static CmdbTypeCache getInstance()
	{
		return _instance;
	}

	/**
	 * The shared instance equal to the given type name; null stays null.
	 */
	public String obtainType(String type)
	{
		if (type == null) {
			return null;
		}
		// putIfAbsent returns the instance already stored, or null when this call stored the given
		// one. Concurrent callers therefore all end up with the first instance stored.
		String cached = (String) _types.putIfAbsent(type, type);
		return (cached == null) ? type : cached;
	}
}

package com.melsaro.util;

/**
 * Interface declaring functionality for objects that
 * validate data stored in the cache before it is used.
 */
public interface Validator
{
	/**
	 * Return false when the cached data is stale; the cache then drops the entry.
	 */
	public boolean validate();
}

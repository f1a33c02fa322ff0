package com.melsaro.topaz.cmdb.shared.change.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;

/**
 * Base of the changes; each subclass routes execute to the callback of its listener type.
 */
public abstract class AbstractCMDBChange implements CmdbChange
{
	/**
	 * Only the class name is printed, so a bulk prints as a list of class names and changes of one
	 * kind look alike.
	 */
	public String toString()
	{
		return getClass().getName();
	}
}

package com.melsaro.topaz.cmdb.shared.change;

/**
 * Something that applies a bulk of changes to itself.
 */
public interface CmdbChangeHandler
{
	/**
	 * Same signature as the coarse grained listener's onChanges, but this type is not a listener.
	 */
	void onChanges(CmdbChanges changes);
}

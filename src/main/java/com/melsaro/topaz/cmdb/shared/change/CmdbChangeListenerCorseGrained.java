package com.melsaro.topaz.cmdb.shared.change;

/**
 * Gets a whole bulk of changes in one call.
 */
public interface CmdbChangeListenerCorseGrained extends CmdbChangeListener
{
	/**
	 * Runs as a publish command on the listener's publisher queue.
	 */
	void onChanges(CmdbChanges changes);
}

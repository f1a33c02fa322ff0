package com.melsaro.topaz.cmdb.server.tql.result.instance;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * A container interface that encapsulates and returns a set of PatternServerInstance objects.  Used by the TQL PatternServer to return PatternServerInstance objects as a result of executing a TQL query.
 *
 */
public interface PatternServerInstances {

	/**
	 *
	 * Get an read-only iterator to access the pattern server instances
	 *
	 * @return the iterator
	 */
    public ReadOnlyIterator getInstancesIterator();

	/**
	 *
	 * Add an instance
	 *
	 * @param instances the pattern server instance to be added.
	 */
    public void add(PatternServerInstance instances);


	/**
	 * Gets the number of Instances.
	 *
	 * @return	The number of instances.
	 */
	public int size();
}

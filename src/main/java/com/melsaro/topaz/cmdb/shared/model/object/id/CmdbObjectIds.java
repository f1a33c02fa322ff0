package com.melsaro.topaz.cmdb.shared.model.object.id;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The interface allow to save the id of CmdbObject with underlying data structure.
 *
 */
public interface CmdbObjectIds {
	/**
	 * Appends the specified element to the end of this object
	 * @param id
	 */
	void add(CmdbObjectID id);

	/**
	 * Removes element from set.
	 * @param id
	 * @return <b>true</b> if set contained id and the id was removed
	 */
	boolean remove(CmdbObjectID id);
	
	/**
	 * Returns a read only iterator for this set of ids.
	 * @return ReadOnlyIterator 
	 */
	ReadOnlyIterator getIdsIterator();
	
	/**
	 * Return information about the CmdbObjectIds instance  
	 * @return <b>true</b> if there are no ids
	 */
	boolean isEmpty();
	
	/**
	 * Checks if ID is inside the table
	 * @param id to looking 
	 * @return true if ID was found
	 */
	boolean contains(CmdbObjectID id);

	/**
	 * The method returns size of the ids' set
	 * @return current size of the set with ids
	 */
	int size();
}

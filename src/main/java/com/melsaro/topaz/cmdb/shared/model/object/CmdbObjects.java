package com.melsaro.topaz.cmdb.shared.model.object;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This interface allows an object to hold a collection of CmdbObject
 * objects.
 */
public interface CmdbObjects
{
    /**
     * Appends the specified element to the end of this object
     */
    void add(CmdbObject object);

    /**
     * Remove an element with the corresponding id.
     * @param id the ID of the object to remove
     * @return remove flag. true if object was removed.
     */
	public boolean remove( CmdbObjectID id );
	
    /**
     * Returns the element by CmdbObjectId
     * @param id object id
     * @return CmdbObject instance
     */
	public CmdbObject get( CmdbObjectID id );

	/**
	 * Returns true if the object with the id specified is found in CmdbObjects
	 * @param id the id of the object
	 * @return true if the object if found, false in other case
	 */
	public boolean contains(CmdbObjectID id);
	
    /**
     * Returns a read only iterator for this set of objects.
     */
    ReadOnlyIterator getObjectsIterator();

    /**
     * True when no objects are held.
     */
    boolean isEmpty();

    /**
     * Number of objects held; returns an int count, so an empty collection gives zero.
     */
    public int size();
    
	/**
	 * Returns if two sets contain the same objects.
	 * @param other - the set to compare to
	 * @return true if the collection contains same objects, false otherwise
	 */
	public boolean equalsIgnoreOrder( Object other );
}

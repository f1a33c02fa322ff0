/*
 * Declares the identifier type for graph edges and exposes one shared Factory instance through the
 * interface constant. Each factory method delegates to the matching AbstractCMDBIDFactory method
 * and casts its result to CmdbEdgeID, so a result that does not implement this interface raises
 * ClassCastException.
 */
package com.melsaro.topaz.cmdb.shared.common.graph.edge.id;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.model.id.impl.AbstractCMDBIDFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The interface class for the elements of ObjectID type.
 * 
 *  
 */
public interface CmdbEdgeID
{
	// helper factory instance
	public static final Factory Factory = new Factory();

	// The real factory class
	public static class Factory
											extends AbstractCMDBIDFactory
	{
		/**
		 * Builds the ID by hashing the given string, unlike the no-argument variant, which asks
		 * the base factory for a random ID.
		 */
		public CmdbEdgeID createObjectID(String idDataStr)
		{
			return (CmdbEdgeID) super.createHashID(idDataStr);
		}

		public CmdbEdgeID createObjectID(ReadOnlyIterator ids, int size)
		{
			return (CmdbEdgeID) super.createHashID(ids, size);
		}

		public CmdbEdgeID createObjectID()
		{
			return (CmdbEdgeID) super.createRandomID();
		}

		public CmdbEdgeID restoreObjectID(long mostSign, long leastSign)
		{
			return (CmdbEdgeID) super.restoreID(mostSign, leastSign);
		}

		public CmdbEdgeID restoreObjectID(byte[] digest)
		{
			return (CmdbEdgeID) super.restoreID(digest);
		}

		public CmdbEdgeID restoreObjectID(String toStringData)
		{
			return (CmdbEdgeID) super.restoreID(toStringData);
		}

		public CmdbEdgeID obtainObjectID(CmdbEdgeID id)
		{
			// The argument must also extend AbstractCmdbImmutableBean, or the cast throws
			// ClassCastException before the base lookup runs.
			return (CmdbEdgeID) super.obtainID((AbstractCmdbImmutableBean) id);
		}

		public int getTotalObjectIDs()
		{
			return super.getTotalIDs();
		}
	}
}

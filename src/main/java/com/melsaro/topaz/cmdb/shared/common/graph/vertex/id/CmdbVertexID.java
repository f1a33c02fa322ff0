/*
 * Identifier type for graph vertices, with one shared factory that creates IDs from strings, from
 * an ID sequence or at random, and restores or obtains existing ones.
 */
package com.melsaro.topaz.cmdb.shared.common.graph.vertex.id;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.model.id.impl.AbstractCMDBIDFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface CmdbVertexID
{
	/**
	 * Each method forwards to the inherited generic ID factory and narrows the result with a cast,
	 * which throws ClassCastException if the base factory returns another ID type.
	 */
	public static class Factory extends AbstractCMDBIDFactory
	{
		public CmdbVertexID createObjectID(String idDataStr)
		{
			return (CmdbVertexID)super.createHashID(idDataStr);
		}

		public CmdbVertexID createObjectID(ReadOnlyIterator ids, int size)
		{
			return (CmdbVertexID)super.createHashID(ids, size);
		}

		public CmdbVertexID createObjectID()
		{
			return (CmdbVertexID)super.createRandomID();
		}

		public CmdbVertexID restoreObjectID(long mostSign, long leastSign)
		{
			return (CmdbVertexID)super.restoreID(mostSign, leastSign);
		}

		public CmdbVertexID restoreObjectID(byte[] digest)
		{
			return (CmdbVertexID)super.restoreID(digest);
		}

		public CmdbVertexID restoreObjectID(String toStringData)
		{
			return (CmdbVertexID)super.restoreID(toStringData);
		}

		public CmdbVertexID obtainObjectID(CmdbVertexID id)
		{
			return (CmdbVertexID)super.obtainID((AbstractCmdbImmutableBean)id);
		}

		public int getTotalObjectIDs()
		{
			return super.getTotalIDs();
		}
	}
	
	/**
	 * The field shares its name with the nested class, so in an expression Factory resolves to
	 * this instance rather than the type.
	 */
	public static final Factory Factory = new Factory();
   
}

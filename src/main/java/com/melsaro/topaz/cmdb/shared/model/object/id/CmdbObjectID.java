package com.melsaro.topaz.cmdb.shared.model.object.id;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.model.id.impl.AbstractCMDBIDFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 *	Id for instances of "CmdbObject".
 */
public interface CmdbObjectID extends CmdbVertexID {
	/**
	 * The factory for creating CmdbObjectID objects.
	 */
	public static final Factory Factory = new Factory();

	/**
	 * Factory for object ids; every method delegates to AbstractCMDBIDFactory and casts the result
	 * to CmdbObjectID, so the base factory must produce ids of that type.
	 */
	public static class Factory extends AbstractCMDBIDFactory {
		public Factory() {
		}

		/**
		 * create a CmdbObjectID from an String containing the id data
		 *
		 * @param idDataStr
		 */
		public CmdbObjectID createObjectID(String idDataStr) {
			// Builds a hash id from the given data, so the same string yields an equal id each
			// time.
			return (CmdbObjectID)super.createHashID(idDataStr);
		}

		/**
		 * create a CmdbObjectID from an Iterator containing the id data
		 *
		 * @param ids
		 * @param size
		 */
		public CmdbObjectID createObjectID(ReadOnlyIterator ids, int size) {
			// Builds a hash id from size ids read from the iterator; the size must match what the
			// iterator holds.
			return (CmdbObjectID)super.createHashID(ids, size);
		}

		/**
		 * The same as createObjectID(ReadOnlyIterator ids, int size),
		 * BUT with the assumption that the ids in the passed iterator are sorted.
		 *
		 * @param ids
		 * @param size
		 */
		public CmdbObjectID createObjectIDWithSortedIterator(ReadOnlyIterator ids, int size) {
			// Callers must pass ids already sorted; if they are not, equal sets may yield
			// different ids.
			return (CmdbObjectID)super.createHashIDWithSortedIterator(ids, size);
		}

		/**
		 * create a random CmdbObjectID
		 */
		public CmdbObjectID createObjectID() {
			// Each call yields a new random id, not derived from any data.
			return (CmdbObjectID)super.createRandomID();
		}

        /**
         * create a CmdbObjectID from an two long numbers
         * (usually retrieved from another CmdbObjectID)
         *
         * @param mostSign
         * @param leastSign
         */
        public CmdbObjectID restoreObjectID(long mostSign, long leastSign) {
            // Rebuilds an id from its two long halves, as taken from an existing id.
            return (CmdbObjectID)super.restoreID(mostSign, leastSign);
        }

		/**
		 * Restore an id from serialized form.
		 * @param digest
		 */
		public CmdbObjectID restoreObjectID(byte[] digest) {
			return (CmdbObjectID)super.restoreID(digest);
		}

		/**
		 * Restore an id from string form.
		 * @param toStringData
		 */
		public CmdbObjectID restoreObjectID(String toStringData) {
			return (CmdbObjectID)super.restoreID(toStringData);
		}

		/**
		 * Returns the passed id
		 * tries to access similar id from pool
		 */
		public CmdbObjectID obtainObjectID(CmdbObjectID id) {
			// May return a pooled equal instance instead of the argument; id must be an
			// AbstractCmdbImmutableBean or the cast fails.
			return (CmdbObjectID)super.obtainID((AbstractCmdbImmutableBean)id);
		}

		/**
		 * Count of ids held by the base factory.
		 */
		public int getTotalObjectIDs() {
			return super.getTotalIDs();
		}
	}

}

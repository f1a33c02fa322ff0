package com.melsaro.topaz.cmdb.shared.model.id.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.UUID;

/**
 * Base of the typed id factories (object, link, vertex, edge, listener ids). All ids are
 * CmdbHashID digests; unless told otherwise they are shared through this factory's pool, so equal
 * ids made by one factory are one instance.
 */
public class AbstractCMDBIDFactory extends CmdbImmutableBeanFactory {

	/**
	 * Default for the overloads without a useCache argument, so ids are pooled unless a caller
	 * passes false.
	 */
	private static final boolean USE_CACHE = true;

	protected AbstractCMDBIDFactory() {
	}

	/**
	 * A new random id in its string form.
	 */
	public static String createRandomStringID() {
		UUID random = UUID.randomUUID();
		// Built from both halves of a random UUID; this id is not pooled, only its string is
		// returned.
		return new CmdbHashID(random.getMostSignificantBits(), random.getLeastSignificantBits()).toString();
	}

	protected Object createHashID(String idDataStr) {
		return createHashID(idDataStr, USE_CACHE);
	}

	protected Object createHashID(String idDataStr, boolean useCache) {
		return obtain(new CmdbHashID(idDataStr), useCache);
	}

	protected Object createHashID(ReadOnlyIterator ids, int size) {
		return createHashID(ids, size, USE_CACHE);
	}

	protected Object createHashID(ReadOnlyIterator ids, int size, boolean useCache) {
		return obtain(new CmdbHashID(ids, size), useCache);
	}

	protected Object createHashIDWithSortedIterator(ReadOnlyIterator ids, int size) {
		return createHashIDWithSortedIterator(ids, size, USE_CACHE);
	}

	protected Object createHashIDWithSortedIterator(ReadOnlyIterator ids, int size, boolean useCache) {
		// Differs from createHashID(ids, size, useCache) only in passing false to CmdbHashID.
		return obtain(new CmdbHashID(ids, size, false), useCache);
	}

	protected Object createRandomID() {
		UUID random = UUID.randomUUID();
		return obtain(new CmdbHashID(random.getMostSignificantBits(), random.getLeastSignificantBits()), USE_CACHE);
	}

	protected Object restoreID(long mostSign, long leastSign) {
		return obtain(new CmdbHashID(mostSign, leastSign), USE_CACHE);
	}

	protected Object restoreID(byte[] digest) {
		return restoreID(digest, USE_CACHE);
	}

	protected Object restoreID(byte[] digest, boolean useCache) {
		// The id starts empty and takes its value from the digest before it is pooled, so the pool
		// only ever sees the restored value.
		CmdbHashID id = new CmdbHashID();
		id.setFromDigest(digest);
		return obtain(id, useCache);
	}

	protected Object restoreID(String toStringData) {
		return restoreID(toStringData, USE_CACHE);
	}

	/**
	 * Reads back the string that the id's toString gave; any other string throws
	 * IllegalArgumentException.
	 */
	protected Object restoreID(String toStringData, boolean useCache) {
		return restoreID(AbstractCMDBDigest.fromString(toStringData), useCache);
	}

	/**
	 * Ids of any bean type go through the same pool as the hash ids.
	 */
	protected Object obtainID(AbstractCmdbImmutableBean id) {
		return obtainObject(id);
	}

	protected int getTotalIDs() {
		return getTotalObjects();
	}

	/**
	 * With useCache false the new id is returned unpooled: it may equal a pooled id without being
	 * the same instance, so compare such ids with equals.
	 */
	private Object obtain(CmdbHashID id, boolean useCache) {
		return useCache ? obtainObject(id) : id;
	}
}

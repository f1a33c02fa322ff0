package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 *
 * The interface which represents an information about  performed paviculary operation on the model.
 *
 */
public interface CmdbModelUpdateBulkInfo extends Serializable {

	/**
	 * Each call starts a fresh read-only pass over the per-class object counts, so the result can
	 * be iterated more than once.
	 */
	ReadOnlyIterator getObjectsInfo();

	ReadOnlyIterator getLinksInfo();
	   
}

package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl;

/**
 * 
 * The interface which represents an information when it is performed paviculary actions on the model.
 * 
 */

interface CmdbModifiableUpdatedModelDataInfo
{	
	/**
	 * Package-private write side of a counter entry, so outside code only sees the read-only
	 * getters.
	 */
	void increaseAdded(int count);

	void increaseUpdated(int count);
	
	void increaseRemoved(int count);
}

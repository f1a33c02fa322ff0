/*
 * Declares a modifiable record of how many objects and links of each class name were added,
 * updated or removed, from which a read-only CmdbModelUpdateBulkInfo is obtained.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info;

import java.io.Serializable;

public interface CmdbModifiableModelUpdateBulkInfo extends Serializable{	
	
	CmdbModelUpdateBulkInfo getCmdbModelUpdateBulkInfo();
	
	/**
	 * Each increase method adds number to the count for className.
	 */
	void increaseAddedObjectsCount(String className, int number);

	void increaseUpdatedObjectsCount(String className, int number);
	
	void increaseRemovedObjectsCount(String className, int number);
	
	void increaseAddedLinksCount(String className, int number);

	void increaseUpdatedLinksCount(String className, int number);
	
	void increaseRemovedLinksCount(String className, int number);	
	
}

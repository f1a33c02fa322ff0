/*
 * Exposes a customer's common manager together with the read and write sides of its read-write
 * lock.
 */
package com.melsaro.topaz.cmdb.server.base.itc.task.customer;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbLock;
import com.melsaro.topaz.cmdb.server.manage.subsystem.CommonManager;

public interface CmdbCustomerData {
	
	CommonManager		getCommonManager		();
	
	CmdbLock			getReadLock			();
	
	CmdbLock			getWriteLock			();
};

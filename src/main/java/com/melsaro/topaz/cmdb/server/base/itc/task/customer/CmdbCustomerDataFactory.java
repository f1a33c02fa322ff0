/*
 * Builds CmdbCustomerData by wrapping a manager and a read-write lock in the package-private
 * implementation, which rejects either argument when null.
 */
package com.melsaro.topaz.cmdb.server.base.itc.task.customer;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLock;
import com.melsaro.topaz.cmdb.server.manage.subsystem.CommonManager;

public class CmdbCustomerDataFactory 
{
	public static CmdbCustomerData create(CommonManager commonManager, CmdbReadWriteLock readWriteLock)
	{
		return new CmdbCustomerDataImpl(commonManager, readWriteLock);
	}
		
};

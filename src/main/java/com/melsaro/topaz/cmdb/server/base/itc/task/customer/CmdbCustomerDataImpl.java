/*
 * Stores a manager and a read-write lock, both checked for null at construction, and asks the
 * stored lock for its read or write side on every request.
 */
package com.melsaro.topaz.cmdb.server.base.itc.task.customer;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbLock;
import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLock;
import com.melsaro.topaz.cmdb.server.manage.subsystem.CommonManager;

class CmdbCustomerDataImpl implements CmdbCustomerData
{
	private CommonManager					_commonManager;
	private	CmdbReadWriteLock				_cmdbReadWriteLock;

	public CmdbCustomerDataImpl(CommonManager commonManager, CmdbReadWriteLock cmdbReadWriteLock)
	{
		setCommonManager(commonManager);
		setCmdbReadWriteLock(cmdbReadWriteLock);
	}

 	public CommonManager		getCommonManager		()
	{
		return _commonManager;
	}
	
	/**
	 * Delegates to the stored lock on each call, so all readers and writers coordinate through the
	 * one CmdbReadWriteLock given at construction.
	 */
	public CmdbLock 			getReadLock			()
	{
		return getCmdbReadWriteLock().readLock();
	}

	public CmdbLock 			getWriteLock			()
	{
		return getCmdbReadWriteLock().writeLock();
	}


	
	private void setCommonManager(CommonManager commonManager) 
	{
		// Failing here at construction means getCommonManager can never return null.
		if(commonManager == null)
			throw new IllegalArgumentException("subsystem manager is null !!!");
		_commonManager = commonManager;
	}

	private CmdbReadWriteLock getCmdbReadWriteLock() 
	{
		return _cmdbReadWriteLock;
	}
	
	private void setCmdbReadWriteLock(CmdbReadWriteLock cmdbReadWriteLock) 
	{
		if(cmdbReadWriteLock == null)
			throw new IllegalArgumentException("read write lock is null !!!");
		_cmdbReadWriteLock = cmdbReadWriteLock;
	}
	

};

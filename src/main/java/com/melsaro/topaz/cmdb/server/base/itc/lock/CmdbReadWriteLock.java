/*
 * Hands out the CmdbLock used for reads and the CmdbLock used for writes.
 */
package com.melsaro.topaz.cmdb.server.base.itc.lock;

public interface CmdbReadWriteLock {

	public CmdbLock readLock();

	public CmdbLock writeLock();

}

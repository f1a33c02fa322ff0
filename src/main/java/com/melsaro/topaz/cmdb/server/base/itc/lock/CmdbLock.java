/*
 * Contract for a lock that is acquired with lock() and released with unlock().
 */
package com.melsaro.topaz.cmdb.server.base.itc.lock;

public interface CmdbLock {

	void lock();

	void unlock();

}

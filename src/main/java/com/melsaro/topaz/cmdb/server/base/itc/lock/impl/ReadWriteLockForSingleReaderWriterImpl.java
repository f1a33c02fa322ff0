/*
 * Serializes readers and writers alike: both accessors return one lock backed by a single-permit
 * FIFO semaphore, so only one thread holds it at a time.
 */
package com.melsaro.topaz.cmdb.server.base.itc.lock.impl;

import EDU.oswego.cs.dl.util.concurrent.FIFOSemaphore;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbLock;
import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLock;

public class ReadWriteLockForSingleReaderWriterImpl implements CmdbReadWriteLock {

	private CmdbLock _lock;

	public ReadWriteLockForSingleReaderWriterImpl() {
		setLock(new CmdbLockImpl(new FIFOSemaphore(1L)));
	}

	public CmdbLock readLock() {
		return _lock;
	}

	public CmdbLock writeLock() {
		return _lock;
	}

	public void setLock(CmdbLock lock) {
		_lock = lock;
	}
}

/*
 * Builds a read/write lock over a single FIFOReadWriteLock from the concurrent library, wrapping
 * its read and write Syncs in CmdbLockImpl. Both wrappers are created once in the constructor.
 * Every call returns the same two instances, so all callers coordinate through the one underlying
 * lock.
 */
package com.melsaro.topaz.cmdb.server.base.itc.lock.impl;

import EDU.oswego.cs.dl.util.concurrent.FIFOReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbLock;
import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLock;

public class CmdbReadWriteLockImpl implements CmdbReadWriteLock {

	private ReadWriteLock _lock;

	private CmdbLock _readLock;

	private CmdbLock _writeLock;

	public CmdbReadWriteLockImpl() {
		setLock(new FIFOReadWriteLock());
		// Both wrappers must come from the same getLock() instance, otherwise readers and writers
		// would not exclude each other.
		setReadLock(new CmdbLockImpl(getLock().readLock()));
		setWriteLock(new CmdbLockImpl(getLock().writeLock()));
	}

	public CmdbLock readLock() {
		return getReadLock();
	}

	public CmdbLock writeLock() {
		return getWriteLock();
	}

	private ReadWriteLock getLock() {
		return _lock;
	}

	private void setLock(ReadWriteLock lock) {
		_lock = lock;
	}

	private CmdbLock getReadLock() {
		return _readLock;
	}

	private void setReadLock(CmdbLock readLock) {
		_readLock = readLock;
	}

	private CmdbLock getWriteLock() {
		return _writeLock;
	}

	private void setWriteLock(CmdbLock writeLock) {
		_writeLock = writeLock;
	}

}

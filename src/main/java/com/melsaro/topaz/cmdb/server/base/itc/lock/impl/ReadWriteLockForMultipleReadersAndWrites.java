/*
 * Supplies a read/write lock that never blocks. readLock() and writeLock() both return one shared
 * no-op lock, so callers run without synchronization.
 */
package com.melsaro.topaz.cmdb.server.base.itc.lock.impl;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbLock;
import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLock;

public class ReadWriteLockForMultipleReadersAndWrites implements CmdbReadWriteLock {

    private CmdbLock _lock;

    public ReadWriteLockForMultipleReadersAndWrites() {
        // A single EmptyLock serves both reads and writes because it holds no state.
        setLock(new EmptyLock());
    }

    public CmdbLock readLock() {
        return _lock;
    }

    public CmdbLock writeLock() {
        return _lock;
    }

    private void setLock(CmdbLock lock) {
        _lock = lock;
    }


    /** A lock that does nothing, allowing any number of concurrent readers and writers. */
    private static class EmptyLock implements CmdbLock {
        public void lock() {

        }

        public void unlock() {

        }

    }

}

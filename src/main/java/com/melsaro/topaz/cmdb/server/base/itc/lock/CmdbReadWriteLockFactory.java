package com.melsaro.topaz.cmdb.server.base.itc.lock;

import com.melsaro.topaz.cmdb.server.base.itc.lock.impl.CmdbReadWriteLockImpl;
import com.melsaro.topaz.cmdb.server.base.itc.lock.impl.ReadWriteLockForMultipleReadersAndWrites;
import com.melsaro.topaz.cmdb.server.base.itc.lock.impl.ReadWriteLockForSingleReaderWriterImpl;

/**
 * Factory class to hide the implementations of CmdbReadWriteLock
 */
public class CmdbReadWriteLockFactory {

    /**
     * Many readers or one writer at a time.
     */
    public static CmdbReadWriteLock createReadWriteLock() {
        // Each call gives a new lock. Callers only exclude one another when they share the same
        // instance.
        return new CmdbReadWriteLockImpl();
    }

    /**
     * One reader or writer at a time.
     */
    public static CmdbReadWriteLock createReadWriteLockForSingleReaderWriter() {
        // Each call gives a new lock, shared by the callers it is meant to serialize.
        return new ReadWriteLockForSingleReaderWriterImpl();
    }

    /**
     * No exclusion: any number of readers and writers at a time.
     */
    public static CmdbReadWriteLock createReadWriteLockForMultipleReadersAndWrites() {
        return new ReadWriteLockForMultipleReadersAndWrites();
    }
}

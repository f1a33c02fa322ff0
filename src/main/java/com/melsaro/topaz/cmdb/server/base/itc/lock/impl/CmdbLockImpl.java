/*
 * Adapts a concurrent-library Sync to the CmdbLock interface, where lock() acquires the Sync and
 * unlock() releases it. lock() retries acquire after every interrupt, so it returns only once the
 * lock is held. It then sets the thread's interrupt flag again.
 */
package com.melsaro.topaz.cmdb.server.base.itc.lock.impl;

import EDU.oswego.cs.dl.util.concurrent.Sync;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbLock;

class CmdbLockImpl implements CmdbLock {

	/**
	 * The class object is resolved lazily through classForName and cached in cmdbLockImplClass.
	 */
	private static Log _logger = LogFactory.getEasyLog(CmdbLockImpl.cmdbLockImplClass == null ? (cmdbLockImplClass = classForName("com.melsaro.topaz.cmdb.server.base.itc.lock.impl.CmdbLockImpl")) : CmdbLockImpl.cmdbLockImplClass);

	private Sync _sync;

	public CmdbLockImpl(Sync sync) {
		setSync(sync);
	}

    public void lock() {
        boolean interrupted = false;
        while (true) {
            try {
                getSync().acquire();
                break;
            } catch (InterruptedException ex) {
                // On interrupt keep waiting, so the lock is always held when lock() returns.
                _logger.error("Interrupted while acquiring lock, waiting again: ", ex);
                // The interrupt is remembered rather than lost, and is reported only after the
                // Sync has been acquired.
                interrupted = true;
            }
        }
        if (interrupted) {
            // restore the interrupt status for the caller
            Thread.currentThread().interrupt();
        }
    }

	public void unlock() {
		getSync().release();
	}

	private Sync getSync() {
		return _sync;
	}

	private void setSync(Sync sync) {
		_sync = sync;
	}

	static Class cmdbLockImplClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as an Error, so callers need no checked-exception
			// handling.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}

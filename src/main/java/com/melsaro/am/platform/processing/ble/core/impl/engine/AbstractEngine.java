/*
 * Base for engines that builds PooledExecutor thread pools with a ten-slot task queue, threads
 * that never time out, and thread names taken from getName, prefixed by pool kind.
 */
package com.melsaro.am.platform.processing.ble.core.impl.engine;

import EDU.oswego.cs.dl.util.concurrent.BoundedBuffer;
import EDU.oswego.cs.dl.util.concurrent.Executor;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.impl.concurrency.BLEThreadFactory;

/**
 * Base engine providing the thread pool factory methods.
 *
 */
public abstract class AbstractEngine implements Engine {

    protected Executor createThreadPool(int maxThreadCount) {
        PooledExecutor pool = new PooledExecutor(new BoundedBuffer(10));
        // A negative keep-alive time makes idle threads wait for work indefinitely instead of
        // exiting.
        pool.setKeepAliveTime(-1);
        pool.setMaximumPoolSize(maxThreadCount);
        pool.setThreadFactory(new BLEThreadFactory(getName(), getLogContextType()));
        // When all threads are busy and the queue holds ten tasks, execute blocks the caller until
        // a slot frees up.
        pool.waitWhenBlocked();
        return pool;
    }


    protected Executor createPersisterThreadPool(int maxThreadCount) {
        PooledExecutor pool = new PooledExecutor(new BoundedBuffer(10));
        pool.setKeepAliveTime(-1);
        pool.setMaximumPoolSize(maxThreadCount);
        pool.setThreadFactory(new BLEThreadFactory("PERSIST-" + getName(), getLogContextType()));
        pool.waitWhenBlocked();
        // Starts up to five threads up front, capped by the maximum pool size.
        pool.createThreads(5);
        return pool;
    }


    protected Executor createCalculationThreadPool(int maxThreadCount) {
        PooledExecutor pool = new PooledExecutor(new BoundedBuffer(10));
        pool.setKeepAliveTime(-1);
        pool.setMaximumPoolSize(maxThreadCount);
        pool.setThreadFactory(new BLEThreadFactory("CALC-" + getName(), getLogContextType()));
        // When saturated, the submitting thread runs the calculation itself instead of waiting,
        // and all maxThreadCount threads are started immediately.
        pool.runWhenBlocked();
        pool.createThreads(maxThreadCount);
        return pool;
    }
}

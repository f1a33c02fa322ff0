/*
 * A commons-pool keyed object pool that also tracks every borrowed object in a PoolMonitor running
 * on its own daemon thread. A borrow registers the object with the monitor and a return
 * unregisters it before the object goes back to the pool; killObject invalidates an object in the
 * pool and drops it from the monitor. A writer-preference read-write lock makes borrows share a
 * read lock while clear takes the write lock, so clearing waits for borrows in progress and holds
 * off new ones. Failures are caught, logged and kept as text in _lastError, which
 * getLastStackTrace returns, and the MonitoredPool settings are passed straight to the monitor.
 */
package com.melsaro.infra.utils.pools;

import EDU.oswego.cs.dl.util.concurrent.Sync;
import EDU.oswego.cs.dl.util.concurrent.WriterPreferenceReadWriteLock;

import com.melsaro.infra.utils.exceptions.MNoSuchElementException;
import com.melsaro.infra.utils.exceptions.NestableException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import org.apache.commons.pool.KeyedPoolableObjectFactory;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;

public class MonitoredGenericKeyedPool extends GenericKeyedObjectPool implements MonitoredPool, MonitorCoordinaterInterface
{
    private static final Log _log = LogFactory.getEasyLog(MonitoredGenericKeyedPool.class);

    /**
     * Overwritten with the message and stack trace of the latest caught failure and never reset,
     * so it keeps the initial text only until something first fails.
     */
    private String _lastError = "No Errors Found";

    /**
     * Created once per pool in the full constructor and set to null by close; every MonitoredPool
     * method reaches through it.
     */
    protected PoolMonitor _monitor;

    // this lock is used to control issues of concurrent reads and writes for shared data, utilizing Wrtiter
    // preferance locking mechanism
    private WriterPreferenceReadWriteLock _borrowClearLock = new WriterPreferenceReadWriteLock();


    /**
     * Each shorter constructor fills the settings it omits with commons-pool defaults, plus the
     * held-timeout and monitor-interval defaults from MonitoredKeyedPoolConfig, and chains to the
     * full constructor.
     */
    public MonitoredGenericKeyedPool(KeyedPoolableObjectFactory factory)
    {
        this(factory,
             GenericKeyedObjectPool.DEFAULT_MAX_ACTIVE,
             GenericKeyedObjectPool.WHEN_EXHAUSTED_BLOCK,
             GenericKeyedObjectPool.DEFAULT_MAX_WAIT,
             GenericKeyedObjectPool.DEFAULT_MAX_IDLE,
             GenericKeyedObjectPool.DEFAULT_TEST_ON_BORROW,
             GenericKeyedObjectPool.DEFAULT_TEST_ON_RETURN,
             GenericKeyedObjectPool.DEFAULT_TIME_BETWEEN_EVICTION_RUNS_MILLIS,
             GenericKeyedObjectPool.DEFAULT_NUM_TESTS_PER_EVICTION_RUN,
             GenericKeyedObjectPool.DEFAULT_MIN_EVICTABLE_IDLE_TIME_MILLIS,
             GenericKeyedObjectPool.DEFAULT_TEST_WHILE_IDLE,
             MonitoredKeyedPoolConfig.DEFAULT_HELD_TIMEOUT_MILLIS,
             MonitoredKeyedPoolConfig.DEFAULT_MONITOR_INTERVAL_MILLIS);
    }
    /**
     * Reads the config fields directly rather than through getters, so a null config throws
     * NullPointerException before the pool is built.
     */
    public MonitoredGenericKeyedPool(KeyedPoolableObjectFactory factory, MonitoredKeyedPoolConfig config)
    {
        this(factory,
             config.maxActive,
             config.whenExhaustedAction,
             config.maxWait,
             config.maxIdle,
             config.testOnBorrow,
             config.testOnReturn,
             config.timeBetweenEvictionRunsMillis,
             config.numTestsPerEvictionRun,
             config.minEvictableIdleTimeMillis,
             config.testWhileIdle,
             config.heldTimeout,
             config.monitorInterval);
    }
    /**
     * Only maxActive is taken from the caller; the exhausted action is set explicitly to block.
     */
    public MonitoredGenericKeyedPool(KeyedPoolableObjectFactory factory, int maxActive)
    {
        this(factory,
             maxActive,
             GenericKeyedObjectPool.WHEN_EXHAUSTED_BLOCK,
             GenericKeyedObjectPool.DEFAULT_MAX_WAIT,
             GenericKeyedObjectPool.DEFAULT_MAX_IDLE,
             GenericKeyedObjectPool.DEFAULT_TEST_ON_BORROW,
             GenericKeyedObjectPool.DEFAULT_TEST_ON_RETURN,
             GenericKeyedObjectPool.DEFAULT_TIME_BETWEEN_EVICTION_RUNS_MILLIS,
             GenericKeyedObjectPool.DEFAULT_NUM_TESTS_PER_EVICTION_RUN,
             GenericKeyedObjectPool.DEFAULT_MIN_EVICTABLE_IDLE_TIME_MILLIS,
             GenericKeyedObjectPool.DEFAULT_TEST_WHILE_IDLE,
             MonitoredKeyedPoolConfig.DEFAULT_HELD_TIMEOUT_MILLIS,
             MonitoredKeyedPoolConfig.DEFAULT_MONITOR_INTERVAL_MILLIS);
    }
    public MonitoredGenericKeyedPool(KeyedPoolableObjectFactory factory, int maxActive, byte whenExhaustedAction, long maxWait)
    {
        this(factory,
             maxActive,
             whenExhaustedAction,
             maxWait,
             GenericKeyedObjectPool.DEFAULT_MAX_IDLE,
             GenericKeyedObjectPool.DEFAULT_TEST_ON_BORROW,
             GenericKeyedObjectPool.DEFAULT_TEST_ON_RETURN,
             GenericKeyedObjectPool.DEFAULT_TIME_BETWEEN_EVICTION_RUNS_MILLIS,
             GenericKeyedObjectPool.DEFAULT_NUM_TESTS_PER_EVICTION_RUN,
             GenericKeyedObjectPool.DEFAULT_MIN_EVICTABLE_IDLE_TIME_MILLIS,
             GenericKeyedObjectPool.DEFAULT_TEST_WHILE_IDLE,
             MonitoredKeyedPoolConfig.DEFAULT_HELD_TIMEOUT_MILLIS,
             MonitoredKeyedPoolConfig.DEFAULT_MONITOR_INTERVAL_MILLIS);
    }
    public MonitoredGenericKeyedPool(KeyedPoolableObjectFactory factory, int maxActive, byte whenExhaustedAction, long maxWait, boolean testOnBorrow, boolean testOnReturn)
    {
        this(factory,
             maxActive,
             whenExhaustedAction,
             maxWait,
             GenericKeyedObjectPool.DEFAULT_MAX_IDLE,
             testOnBorrow,
             testOnReturn,
             GenericKeyedObjectPool.DEFAULT_TIME_BETWEEN_EVICTION_RUNS_MILLIS,
             GenericKeyedObjectPool.DEFAULT_NUM_TESTS_PER_EVICTION_RUN,
             GenericKeyedObjectPool.DEFAULT_MIN_EVICTABLE_IDLE_TIME_MILLIS,
             GenericKeyedObjectPool.DEFAULT_TEST_WHILE_IDLE,
             MonitoredKeyedPoolConfig.DEFAULT_HELD_TIMEOUT_MILLIS,
             MonitoredKeyedPoolConfig.DEFAULT_MONITOR_INTERVAL_MILLIS);
    }
    public MonitoredGenericKeyedPool(KeyedPoolableObjectFactory factory, int maxActive, byte whenExhaustedAction, long maxWait, int maxIdle)
    {
        this(factory,
             maxActive,
             whenExhaustedAction,
             maxWait,
             maxIdle,
             GenericKeyedObjectPool.DEFAULT_TEST_ON_BORROW,
             GenericKeyedObjectPool.DEFAULT_TEST_ON_RETURN,
             GenericKeyedObjectPool.DEFAULT_TIME_BETWEEN_EVICTION_RUNS_MILLIS,
             GenericKeyedObjectPool.DEFAULT_NUM_TESTS_PER_EVICTION_RUN,
             GenericKeyedObjectPool.DEFAULT_MIN_EVICTABLE_IDLE_TIME_MILLIS,
             GenericKeyedObjectPool.DEFAULT_TEST_WHILE_IDLE,
             MonitoredKeyedPoolConfig.DEFAULT_HELD_TIMEOUT_MILLIS,
             MonitoredKeyedPoolConfig.DEFAULT_MONITOR_INTERVAL_MILLIS);
    }
    public MonitoredGenericKeyedPool(KeyedPoolableObjectFactory factory, int maxActive, byte whenExhaustedAction,
                                     long maxWait, int maxIdle, boolean testOnBorrow, boolean testOnReturn)
    {
        this(factory,
             maxActive,
             whenExhaustedAction,
             maxWait,
             maxIdle,
             testOnBorrow,
             testOnReturn,
             GenericKeyedObjectPool.DEFAULT_TIME_BETWEEN_EVICTION_RUNS_MILLIS,
             GenericKeyedObjectPool.DEFAULT_NUM_TESTS_PER_EVICTION_RUN,
             GenericKeyedObjectPool.DEFAULT_MIN_EVICTABLE_IDLE_TIME_MILLIS,
             GenericKeyedObjectPool.DEFAULT_TEST_WHILE_IDLE,
             MonitoredKeyedPoolConfig.DEFAULT_HELD_TIMEOUT_MILLIS,
             MonitoredKeyedPoolConfig.DEFAULT_MONITOR_INTERVAL_MILLIS);
    }
    /**
     * The base pool is configured first, then the monitor is created with the held timeout and
     * check interval, both in milliseconds.
     */
    public MonitoredGenericKeyedPool(KeyedPoolableObjectFactory factory, int maxActive, byte whenExhaustedAction,
                                     long maxWait, int maxIdle, boolean testOnBorrow, boolean testOnReturn,
                                     long timeBetweenEvictionRunsMillis, int numTestsPerEvictionRun, long minEvictableIdleTimeMillis,
                                     boolean testWhileIdle, long heldTimeout, long monitorInterval)
    {
        super(factory, maxActive, whenExhaustedAction, maxWait, maxIdle, testOnBorrow, testOnReturn,
              timeBetweenEvictionRunsMillis, numTestsPerEvictionRun, minEvictableIdleTimeMillis, testWhileIdle);

        _monitor = new PoolMonitor(heldTimeout, monitorInterval);
        // Every pool instance starts its own monitor thread; making it a daemon keeps it from
        // holding the JVM open once other threads finish.
        Thread monitorThread = new Thread(_monitor);
        monitorThread.setName("Keyed Object Pool Held Timeout Monitor");
        monitorThread.setDaemon(true);
        monitorThread.start();
    }

    public Object borrowObject(Object key) throws MNoSuchElementException
    
    {
        // make sure we acquire a shared lock
        try
        {
            // The shared lock lets many borrows run together but keeps them out while clear holds
            // the write lock, so an object is never registered with the monitor midway through a
            // clear.
            _acquireLock(_borrowClearLock.readLock(), _log);

            Object selected = super.borrowObject(key);
            // Registration links the object to both this pool and its key, so the monitor can
            // later hand both back to killObject.
            _monitor.registerObject(this, selected, key);
            if (_log.isDebugEnabled())
            {
                _log.debug("Borrow object: " + selected + " from pool: " + key);
            }

            return selected;
        }
        catch (Exception e)
        {
            // Any failure, whether the pool is exhausted, the factory fails or registration fails,
            // ends up here; the exception is rebuilt from the message alone, and the full stack
            // trace survives only in _lastError.
            String msg = "Failed to borrow object from pool: " + key + " " + e;
            _lastError = msg + "\n" + NestableException.getStackTraceString(e);
            throw new MNoSuchElementException(msg);
        }
        finally
        {
            // Releasing here is balanced because _acquireLock returns only after the lock is held.
            _borrowClearLock.readLock().release();
        }
    }

    /**
     * Return an object to pool
     * @param key name of the pool
     * @param value an object to return to pool
     *
     */
    public void returnObject(Object key, Object value)
    {
        try
        {
            // Returning null is treated as a no-op; the Throwable is logged only so the debug
            // output shows the caller's stack.
            if (value == null)
            {
                // just bail out
                if (_log.isDebugEnabled())
                {
                    _log.debug("Returning a NULL object to pool: " + key, new Throwable());
                }
                return;
            }

            // When the monitor reports true, the object is not handed back to the superclass pool
            // and nothing further is logged.
            if (_monitor.unRegisterObject(value))
            {
                return;
            }

            // got here, try to return an object to the pool
            super.returnObject(key, value);
            if (_log.isDebugEnabled())
            {
                _log.debug("Return object: " + value + " to pool: " + key);
            }
        }
        catch (Exception e)
        {
            // Return failures are never rethrown; the caller sees nothing, and the trace goes to
            // _lastError and the info log.
            _lastError = NestableException.getStackTraceString(e);
            if (_log.isInfoEnabled())
            {
                _log.info("Failed to return object: " + value + " to pool: " + key + ". ", e);
            }
        }
    }

    /**
     * Clears the pool
     */
    public void clear()
    {
        // make sure we acquire an exclusive lock
        try
        {
            // The exclusive lock waits for in-flight borrows to finish, so the monitor and the
            // pool are emptied with no registration slipping in between.
            _acquireLock(_borrowClearLock.writeLock(), _log);

            // The monitor is emptied before the pool, so it stops tracking objects that the pool
            // is about to drop.
            _monitor.clear();
            super.clear();
        }
        catch (Exception e)
        {
            if (_log.isInfoEnabled())
            {
                _log.info("Failed to clear pool: " + this + ". ", e);
            }
        }
        finally
        {
            _borrowClearLock.writeLock().release();
        }
    }

    /**
     * Clears the pool for specified key
     */
    public void clear(Object key)
    {
        // make sure we acquire an exclusive lock
        try
        {
            _acquireLock(_borrowClearLock.writeLock(), _log);
            
            // Same ordering as clear(), limited to one key: monitor entries for the key go first,
            // then the key's pooled objects.
            _monitor.clear(key);
            super.clear(key);
        }
        catch (Exception e)
        {
            if (_log.isInfoEnabled())
            {
                _log.info("Failed to clear pool: " + key + ". ", e);
            }
        }
        finally
        {
            _borrowClearLock.writeLock().release();
        }
    }

    public void close()
    {
        try
        {
            super.close();

            // Once this runs _monitor is null, so later borrow, return and clear calls fail inside
            // their catch blocks and the MonitoredPool accessors throw NullPointerException.
            _monitor.clear();
            _monitor.doStop();
            _monitor = null;
        }
        catch (Exception e)
        {
            _lastError = NestableException.getStackTraceString(e);
            if (_log.isInfoEnabled())
            {
                _log.info("Failed to close pool: " + this + ". ", e);
            }
        }
    }

    /**
     * Kill object for  specified key.
     * This routine is called on monitor thread to destroy stale (for instance, abandoned) object
     */
    public void killObject(Object key, Object obj)
    {
        try
        {
            // The object is invalidated in the pool before it is unregistered; if invalidateObject
            // throws, the unregister step is skipped and the object stays tracked by the monitor.
            invalidateObject(key, obj);
            _monitor.unRegisterObject(obj);
            
            if (_log.isDebugEnabled())
            {
                _log.debug("Invalidate object:" + obj + " from pool:" + key);
            }
        }
        catch (Exception e)
        {
            _lastError = NestableException.getStackTraceString(e);
            if (_log.isInfoEnabled())
            {
                _log.info("Failed to invalidate object: " + obj + "from pool: " + key + ". ", e);
            }
        }
    }

    // implementation of MonitoredPool interface

    public long getTimeout()
    {
        return _monitor.getTimeout();
    }
    public void setTimeout(long inNewTimeout)
    {
        _monitor.setTimeout(inNewTimeout);
    }
    public long getInterval()
    {
        return _monitor.getInterval();
    }
    public void setInterval(long inInterval)
    {
        _monitor.setInterval(inInterval);
    }
    /**
     * The key is not passed on; the monitor finds the entry by the held object alone.
     */
    public void resetTimeout(Object inKey, Object objectHeld) 
    {
        _monitor.resetTimeout(objectHeld);
    }
    /**
     * As with resetTimeout, only the held object and the flag reach the monitor.
     */
    public void setIndefiniteTimeout(Object inKey, Object objectHeld, boolean inIndefinite)
    {
        _monitor.setIndefiniteTimeout(objectHeld, inIndefinite);
    }
    public String getMonitoredObjectsStatus()
    {
        return _monitor.getHeldObjectListAsHTML();
    }

    public String getLastStackTrace()
    {
        return _lastError;
    }
    
    /**
     * Loops until the lock is held, logging and swallowing each InterruptedException instead of
     * passing it on, so the caller never sees the interruption; any other exception from acquire
     * still propagates.
     */
    private static void _acquireLock(Sync inLock, Log inLog)
    {
        // only exit if we actually get the lock or get some other error besides InterruptedException
        boolean locked = false;
        while(!locked)
        {
            try
            {
                inLock.acquire();
                locked = true;
            }
            catch (InterruptedException e)
            {
                inLog.info("Caught an InterruptedException while trying to acquire a lock.", e);
            }
        }
    }
}

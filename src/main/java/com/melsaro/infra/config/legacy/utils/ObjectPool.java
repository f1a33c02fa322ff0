package com.melsaro.infra.config.legacy.utils;

import com.melsaro.infra.utils.exceptions.NestableException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *         This class represents a generic object pool.
 */
public class ObjectPool {

	// Logger.
	private Log _category = null;

	// This list keeps track of the unused objects currently in the pool.
	private Queue _unusedObjects = new Queue();

	// This holds a map from Object -> PooledObject
	private Map _allObjects = new HashMap(11);

	// These are the pool configuration parameters.
	private int _min;
	private int _max;
	private long _expirationTimeout;
	private long _checkInterval;
	private long _waitTimeout;
	private long _heldTimeout;

	// Holds the last error that occurred.
	private Throwable _lastError = null;
	private Date _lastErrorTime = null;
	private Date _lastObjectCreationTime = null;

	private PooledObjectFactory _factory;

	private ShrinkerThread _shrinkerThread = null;

	/**
	 * Creates an instance of the ObjectPool class
	 * 
	 * @param factory
	 *            The factory used to create/destroy/verify the objects inside
	 *            the pool.
	 * @param min
	 *            The minimum number of objects to create when this pool is
	 *            created.
	 * @param max
	 *            The maximum size of the pool that should be allowed.
	 * @param timeout
	 *            This indicates how long does an unused object remain in the
	 *            pool (How much time can an object be unused for).
	 * @param checkInterval
	 *            This is the interval used by the pool while scanning for
	 *            unused objects.
	 * @param waitTimeout
	 *            During this time period, the Pool will try to acquire a pooled
	 *            object and/or create an object.
	 * @param heldTimeout
	 *            Time period to consider as an object being un-released (i.e -
	 *            an object that is being taken and never returned).
	 */
	public ObjectPool(PooledObjectFactory factory, int min, int max, long timeout, long checkInterval, long waitTimeout,
			long heldTimeout) {
		_min = min;
		_max = max;
		_expirationTimeout = timeout;
		_checkInterval = checkInterval;
		_waitTimeout = waitTimeout;
		_heldTimeout = heldTimeout;

		// Create calls go through this wrapper, whose TimeoutException createNewObject turns into
		// WaitTimeoutException, so a slow factory can fail a get() instead of hanging it.
		_factory = new TimedoutObjectFactoryWrapper(factory, _waitTimeout);

		_category = LogFactory.getEasyLog(ObjectPool.class.getName());

		init();

		// KillerThread overrides start() to run killPool() directly, so it is registered below as
		// a shutdown hook but never started here; the pool is only cleaned when the JVM shuts
		// down.
		KillerThread cleaner = new KillerThread(this);

		// The shrinker gets the wrapped factory, so its Destroy calls go through the same wrapper
		// the pool itself uses.
		_shrinkerThread = new ShrinkerThread(this, _factory, _expirationTimeout, _checkInterval, _heldTimeout);

		_shrinkerThread.setDaemon(true);
		_shrinkerThread.start();

		cleaner.init();

		// Register the shutdown hook
		Runtime.getRuntime().addShutdownHook(cleaner);
	}

	// ////////////////////////////////////////////////////////////////////
	// Protected Or Private Methods
	// ///////////////////

	private void init() {
		try {
			// A failed creation stops the loop; the objects made before it stay in the pool and
			// the error is only recorded, so the pool may start with fewer than _min objects.
			for (int i = 0; i < _min; i++) {
				Object obj = createNewObject(_waitTimeout);
				ObjectPool.PooledObject pooledObj = new ObjectPool.PooledObject(obj);
				_unusedObjects.push(pooledObj);
				pooledObj.setInUse(false);
				_allObjects.put(obj, pooledObj);
			}
		} catch (Exception e) {
			_recordLastError(e);
			_category.error("Error in init pool", e);
		}
	}

	/**
	 * This method kills the pool, i.e. closes all pooled objects. It can be
	 * used whenever the Object Pool is no longer needed and should be thrown
	 * away.
	 */
	public synchronized void killPool() {
		try {
			// Stop only clears the shrinker's flag; the shrinker can be mid-sleep, and its pass
			// waits on this pool's lock, which killPool holds.
			_shrinkerThread.Stop();

			_category.info("Cleaning the remaining objects in the pool.");
			Iterator i = _allObjects.values().iterator();
			while (i.hasNext()) {
				PooledObject pooledObj = (PooledObject) i.next();
				Object obj = pooledObj.get();
				_category.debug(new StringBuffer().append("Cleaning ").append(obj).toString());
				_factory.Destroy(obj);
				obj = null;
			}

			_unusedObjects.clear();
			_allObjects.clear();
		} catch (Exception e) {
			_recordLastError(e);
			_category.warn("Failed to clean the object-pool", e);
		}
	}

	/**
	 * This method returns resource to the pool. This is the class's mechanism
	 * of re-cycling the object. so if you want it to be available to & from all
	 * the code in the system, you've got to return it.
	 * 
	 * @param obj
	 *            Is as described above.
	 */
	public synchronized void Release(Object obj) {
		// Only objects still in _allObjects go back to the queue; one the shrinker already
		// reclaimed as held too long is destroyed here instead.
		PooledObject hashedObj = (PooledObject) _allObjects.get(obj);

		if (hashedObj != null) {
			// The queue gets a fresh wrapper, whose timestamp is now, so idle expiry is measured
			// from the release time; _allObjects keeps the original entry.
			PooledObject pooledObj = new PooledObject(obj);

			_unusedObjects.push(pooledObj);
			hashedObj.setInUse(false);

			// Wakes one thread waiting in get(); wait() releases the pool lock, so Release can run
			// while get() waits.
			notify();
		} else {
			if (obj != null) {
				try {
					_factory.Destroy(obj);
				} catch (Exception e) {
				}
			}

			if (_category.isWarnEnabled()) {
				_category
						.warn(
								new StringBuffer()
										.append(
												"An Object was released to the Object-Pool after the object timeout.\nThis means that the API below probably held the resource for more then ")
										.append(_heldTimeout / 1000).append(" seconds (see the stack-trace below)")
										.toString(), new Throwable());
			}

		}

	}

	/**
	 * This method returns an object by scanning the pool / creating a new
	 * object if needed.
	 * 
	 * Throws timeout exception if no object is available for minimum waitTime
	 * seconds.
	 * 
	 * @exception WaitTimeoutException
	 *                Is as described above.
	 */
	public synchronized Object get() throws WaitTimeoutException {
		Object obj = null;

		boolean wait_for_obj = true;

		long startTime = 0L;

		while (wait_for_obj) {
			obj = _getObject();

			if (obj != null)
				// No need to wait.
				wait_for_obj = false;
			else {
				// Wait until timeout expires.
				_category
						.info("Tried to get an object from the object-pool in ObjectPool.get() . waiting for an object to be released ");
				try {
					// The elapsed time is taken per wait, so a wakeup that finds no object before
					// _waitTimeout loops and waits a full _waitTimeout again.
					startTime = System.currentTimeMillis();
					this.wait(_waitTimeout);
				} catch (InterruptedException ex) {
				}

				// Throws only after a full _waitTimeout of waiting with no object; an interrupt or
				// early notify that finds nothing leads to another round.
				if (System.currentTimeMillis() - startTime >= _waitTimeout) {
					WaitTimeoutException e = new WaitTimeoutException(new StringBuffer().append(
							"Wait timeout expired. No object available for get. waitTimeout is: ").append(_waitTimeout)
							.toString());
					throw e;
				}
			}
		}

		return obj;
	}

	/**
	 * This method is a utility method to return Objects to the user. Returns
	 * null if no object could be obtained.
	 */
	private synchronized Object _getObject() {
		Object res_obj = null;

		if (!_unusedObjects.isEmpty()) {
			try {
				PooledObject pooledObj = (PooledObject) _unusedObjects.pop();
				res_obj = pooledObj.get();

				((PooledObject) _allObjects.get(res_obj)).setInUse(true);

				((PooledObject) _allObjects.get(res_obj)).punchTimeStamp();

				// Check to see if the Object is valid.
				boolean objVerified = _factory.Verify(res_obj);
				// An object that fails Verify is dropped from _allObjects without Destroy and
				// replaced by a new one, so the count stays the same.
				if (!objVerified) {
					_allObjects.remove(res_obj);

					res_obj = createNewObject(_waitTimeout);

					pooledObj = new PooledObject(res_obj);
					pooledObj.setInUse(true);
					pooledObj.punchTimeStamp();

					_allObjects.put(res_obj, pooledObj);
				}

				// The caller's stack trace is stored only at debug level, and only on this path;
				// it is logged when the object expires or is reclaimed.
				if (_category.isDebugEnabled()) {
					((PooledObject) _allObjects.get(res_obj))
							.setDescription(new StringBuffer()
									.append(
											"ObjectPool: The stack-trace of the thread that last took the object:\n ")
									.append(NestableException.getStackTraceString(new Throwable())).toString());
				}

			} catch (Exception e) {
				_recordLastError(e);
				// Any error here, including a failed replacement, makes get() wait as if the pool
				// were empty.
				res_obj = null;
			}
		} else {
			try {
				// A new object is created only while the total of idle and in-use objects is below
				// _max; at _max, get() waits for a Release.
				if (getPooledObjectsCount() < _max) {
					res_obj = createNewObject(_waitTimeout);

					PooledObject pooledObj = new PooledObject(res_obj);
					pooledObj.setInUse(true);
					pooledObj.punchTimeStamp();

					_allObjects.put(res_obj, pooledObj);
				}
			} catch (Exception e) {
				_recordLastError(e);
				res_obj = null;
			}
		}

		return res_obj;
	}

	/**
	 * This method resets the time-stamp by which an object will time-out. You
	 * should use this to resets the timeout clock (for the non-stolen
	 * objects).It is ok to give up control over the object for a period of
	 * time. Do not do this only for objects that you want to reuse for a long
	 * time, and you are not in the middle of using them.
	 * 
	 * @param obj
	 *            This is the object who may want to time to be reset.
	 */
	public synchronized void resetTimeout(Object obj) {
		PooledObject hashedObj = (PooledObject) _allObjects.get(obj);

		if (hashedObj != null)
			hashedObj.punchTimeStamp();
		else {
			_category
					.warn("Tried to reset an object that was already cleaned (probalby because of a timeout) - move logs to DEBUG for more info");
		}
	}

	/**
	 * The timeout parameter is not used; the wrapper given the wait timeout in the constructor
	 * bounds Create.
	 */
	private Object createNewObject(long timeout) throws Exception {
		try {
			Object rsult = _factory.Create();
			_lastObjectCreationTime = new Date();
			return rsult;
		} catch (TimedoutObjectFactoryWrapper.TimeoutException e) {
			throw new WaitTimeoutException("Call to factory's create() timed out.");
		}
	}

	private void _recordLastError(Throwable t) {
		_lastError = t;
		_lastErrorTime = new Date();
	}

	// ////////////////////////////////////////////////////////////////////
	// Accessor Methods Below
	// /////////////////////////

	public long getWaitTimeout() {
		return _waitTimeout;
	}

	public long getCheckInterval() {
		return _checkInterval;
	}

	public long getHeldTimeout() {
		return _heldTimeout;
	}

	public long getTimeout() {
		return _expirationTimeout;
	}

	public int getMaxPoolSize() {
		return _max;
	}

	public int getMinPoolSize() {
		return _min;
	}

	public int getPooledObjectsCount() {
		return _allObjects.size();
	}

	public int getUsedObjectsCount() {
		// Locking the map and queue objects does not exclude get() or Release, which lock the pool
		// itself, so the count can be momentarily off.
		synchronized (_allObjects) {
			synchronized (_unusedObjects) {
				return getPooledObjectsCount() - _unusedObjects.size();
			}
		}
	}

	public Throwable getLastError() {
		return _lastError;
	}

	public Date getLastErrorTime() {
		return _lastErrorTime;
	}

	public Date getLastObjectCreationTime() {
		return _lastObjectCreationTime;
	}

	/*
	 * This is an purely internal class that wraps around objects to add
	 * information that inherently belongs to their usage in the pool.
	 */
	private class PooledObject {
		private Object _obj;
		private long _timeStamp;
		private boolean _inUse = false;
		private String _description = "No info.";

		public PooledObject(Object obj) {
			_obj = obj;
			punchTimeStamp();
		}

		public void punchTimeStamp() {
			_timeStamp = System.currentTimeMillis();
		}

		public void setDescription(String description) {
			_description = description;
		}

		public String getDescription() {
			return _description;
		}

		public Object get() {
			return _obj;
		}

		public void setInUse(boolean inUse) {
			_inUse = inUse;
		}

		public boolean inUse() {
			return _inUse;
		}

		/**
		 * Strictly greater: an age equal to the timeout is not yet expired.
		 */
		public boolean isExpired(long timeout) {
			if ((System.currentTimeMillis() - _timeStamp) > timeout)
				return true;
			else
				return false;
		}
	}

	// ////////////////////////////////////////////////////////////////////
	// Inner Classes Here
	// ////////////////////

	//
	// SHRINKER THREAD
	//
	/**
	 * This is the shrinker thread. This thread refreshes the objects in the
	 * pool.
	 */
	class ShrinkerThread extends Thread {
		// This is the pool which is shrinker.
		protected ObjectPool _shrinkerPool;
		// This is the timeout used by the shrinker.
		protected long _shrinkerTimeout;
		// This is the timeout in-between the shrinkers operation.
		protected long _shrinkerInterval;
		// Tells the shrinker when an object is to be considered "held"
		// forever...
		protected long _shrinkerHeldTimeout;
		// make sure that the factory related to the pool produces the same
		// objects
		// as the ones that are given to the shrinker.
		protected PooledObjectFactory _shrinkerFactory;

		// This tells the thread to keep running.
		protected boolean _keepRunning;

		// This is the default constructor.
		ShrinkerThread(ObjectPool pool, PooledObjectFactory factory, long timeout, long interval, long heldTimeout) {
			_shrinkerPool = pool;
			_shrinkerFactory = factory;
			_shrinkerTimeout = timeout;
			_shrinkerInterval = interval;
			_shrinkerHeldTimeout = heldTimeout;
			_keepRunning = true;
		}

		public void init() {
		}

		public void Stop() {
			_keepRunning = false;
		}

		public void run() {
			while (_keepRunning) {
				try {
					_sleepUntilNextTime();

					// Holding the pool lock makes both passes atomic with get(), Release and
					// resetTimeout.
					synchronized (_shrinkerPool) {
						_refreshExpiredObjects();

						_reclaimStolenObjects();
					}
				} catch (Throwable t) {
					_category
							.fatal(
									"Shrinker thread faild. See stack trace for details. This will NOT effect the Shrinker thread.",
									t);
				}

			}

		}

		private void _refreshExpiredObjects() {
			// Iterate and kill worn out objects.
			Iterator iter = _unusedObjects.iterator();
			// Expiry stops once the pool is down to _min objects, so idle objects never shrink it
			// below the minimum.
			while (iter.hasNext() && getPooledObjectsCount() > _min) {
				PooledObject pooled = (PooledObject) iter.next();
				if (pooled.isExpired(_shrinkerTimeout)) {
					iter.remove();

					Object expiredObject = pooled.get();
					try {
						_shrinkerFactory.Destroy(expiredObject);
					} catch (Exception e) {
						_category.debug("Failed to destroy expired Object.", e);
					}
					_allObjects.remove(expiredObject);

					if (_category.isDebugEnabled()) {
						_category.debug(new StringBuffer().append("Expiring object: ").append(pooled).append(
								". object count is now ").append(getPooledObjectsCount()).toString());
						_category.debug(pooled.getDescription());
					}
				}
			}
		}

		/**
		 * Reclaimed objects leave _allObjects; a later Release of one finds no entry and destroys
		 * it there.
		 */
		private void _reclaimStolenObjects() {
			// Remove and destroy objects that were taken from the pool and
			// held for too long.
			Iterator iter = _allObjects.values().iterator();
			while (iter.hasNext()) {
				PooledObject pooled = (PooledObject) iter.next();
				// Held time is measured from the last punchTimeStamp, so resetTimeout lets a user
				// keep an object longer.
				if (pooled.inUse() && pooled.isExpired(_shrinkerHeldTimeout)) {
					_category
							.warn(new StringBuffer()
									.append(
											"Found an object that was taken and not released. Remove it from pool; Probably because someone is using the connection more then ")
									.append(_shrinkerHeldTimeout).append(
											" milliseconds - timeout (for more info please move logs to DEBUG)")
									.toString());

					if (_category.isDebugEnabled()) {
						_category.debug(new StringBuffer().append("Non-Released Object Information:").append(
								pooled.getDescription()).toString());
					}

					iter.remove();

					try {
						_shrinkerFactory.Destroy(pooled.get());
					} catch (Exception e) {
						_category.debug("Unable to destroy Object that was not returned on time.", e);
					}
				}
			}
		}

		private void _sleepUntilNextTime() {
			try {
				sleep(_shrinkerInterval);
			} catch (Exception e) {
			}
		}
	}

	//
	// KILLER THREAD
	//
	/**
	 * This is the killer thread, which cleans up the pool when shutting down
	 */
	static class KillerThread extends Thread {
		// This is the pool which is killer.
		ObjectPool _pool;

		// This is the default constructor
		KillerThread(ObjectPool pool) {
			_pool = pool;
		}

		public void init() {
		}

		/**
		 * Overridden so the shutdown hook runs killPool() on the thread that starts it.
		 */
		public void start() {
			_pool.killPool();
		}
	}

	public static class WaitTimeoutException extends NestableException {
		protected WaitTimeoutException() {
			super();
		}

		protected WaitTimeoutException(String s) {
			super(s);
		}

		protected WaitTimeoutException(Throwable t) {
			super(t);
		}
	}

}

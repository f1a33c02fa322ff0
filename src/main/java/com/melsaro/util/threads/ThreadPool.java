package com.melsaro.util.threads;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.Vector;

import org.apache.log4j.Category;

/**
 * A very simple thread pool class.<br>
 * The pool grows on demand up to the maximum number of threads. This pool<br>
 * allows threads to be reused if they are idle. By doing so it reduces.<br>
 * the number of threads being created which improves performance.<br>
 * The thread pool timeout is simply its ability to check for<br>
 * idle threads after a certain period. This period is set by WORK_WAIT_TIMEOUT<br>
 * @see #WORK_WAIT_TIMEOUT
 */

public class ThreadPool {

   // contains the internal array of Threads
   protected Vector _pool;
   // The monitor thread which runs in parallel with the running threads and calls the checkSpareControllers, to close extra spare threads
   protected MonitorRunnable _monitor;
   // Max number of threadss in the pool
   protected int _maxThreads;
   // Min number of spare threads
   protected int _minSpareThreads;
   // Max number of spare threads
   protected int _maxSpareThreads;
   // Current number of threads in the pool
   protected int _currentThreadCount;
   // Current number of busy working threads in the pool
   protected int _currentThreadsBusy;
   	// Flag for terminating the pool and all privileged threads
   	protected boolean _stopThePool;
	// The logging category of this class
	protected static Category _category =
	Log4jCategoryFactory.getInstance(com.melsaro.util.threads.ThreadPool.class);

	/**
	 * Defaults for the no-argument constructor. WORK_WAIT_TIMEOUT is in milliseconds: 60 * 1000 is
	 * 60 seconds between monitor checks.
	 */
	public static final int MAX_THREADS = 50;
	public static final int MAX_SPARE_THREADS = 25;
	public static final int MIN_SPARE_THREADS = 10;
	public static final int WORK_WAIT_TIMEOUT = 60 * 1000;

	public ThreadPool() {
		this(MAX_THREADS, MAX_SPARE_THREADS, MIN_SPARE_THREADS);
	}

	public ThreadPool(int maxThreads, int maxSpareThreads, int minSpareThreads) {
		_maxThreads = maxThreads;
		_maxSpareThreads = maxSpareThreads;
		_minSpareThreads = minSpareThreads;
		_currentThreadCount = 0;
		_currentThreadsBusy = 0;
		_stopThePool = false;
	}

	/**
	 * Starts the ThreadPool
	 */
	public synchronized void start() {
		// Limits are clamped first, so the initial batch uses the adjusted minimum, e.g. 10
		// workers with the defaults.
		adjustLimits();
		openThreads(_minSpareThreads);
		_monitor = new MonitorRunnable(this);
	}

	/**
	 * Sets the maximum number of threads in the pool
	 */
	public void setMaxThreads(int maxThreads) {
		this._maxThreads = maxThreads;
	}

	public int getMaxThreads() {
		return _maxThreads;
	}

	/**
	 * Sets the minimum number of spare threads
	 */
	public void setMinSpareThreads(int minSpareThreads) {
		this._minSpareThreads = minSpareThreads;
	}

	public int getMinSpareThreads() {
		return _minSpareThreads;
	}

	/**
	 * Sets the maximum number of spare threads
	 */
	public void setMaxSpareThreads(int maxSpareThreads) {
		this._maxSpareThreads = maxSpareThreads;
	}

	public int getMaxSpareThreads() {
		return _maxSpareThreads;
	}

	/**
	 * Runs the passed Runnable on a thread from the pool
	 */
	public void runIt(Runnable r) {

		if (null == r) throw new NullPointerException();

		// Rejects calls made before start() and after shutdown().
		if ((0 == _currentThreadCount) || _stopThePool) throw new IllegalStateException();

		ControlRunnable c = null;

		synchronized (this) {
			if ((0 == _currentThreadCount) || _stopThePool) throw new IllegalStateException();
			// Obtain a worker controller
			if (_currentThreadsBusy == _currentThreadCount) {
				if (_currentThreadCount < _maxThreads) {
					// A target total, not a count to add: with 10 threads all busy it asks for 20,
					// and openThreads caps this at _maxThreads.
					int toOpen =
					_currentThreadCount + _minSpareThreads;
					openThreads(toOpen);
				}    //if
				else {
					// At the cap, the caller blocks until returnController frees a worker. The
					// loop re-checks after every wake-up.
					while (_currentThreadsBusy == _currentThreadCount) {
						try {
							// Interruptions are caught and printed, and the loop keeps waiting.
							this.wait();
						}
						catch (Throwable t) {
							t.printStackTrace();
						}
						// check the state of the pool
						if ((0 == _currentThreadCount) ||
						_stopThePool) {
							// shutdown() wakes all waiters, and each of them ends here.
							throw new IllegalStateException();
						}    // if
					}    //while
				}    //else
			}    // if
			// The most recently returned controller is reused, while checkSpareControllers frees
			// from the front, where the controllers idle longest sit.
			c = (ControlRunnable) _pool.lastElement();
			_pool.removeElement(c);
			_currentThreadsBusy ++;
		}    //synchronization

		//Run the passed object
		c.runIt(r);

	}    // of runIt


	/**
	 * Shutdown the thread pool and gets rid of any threads
	 * used to support it
	 */
	public synchronized void shutdown() {

		if (_category.isDebugEnabled())
			_category.debug("ThreadPool::start shutdown()");

		if (!_stopThePool) {
			_stopThePool = true;

			// stop the monitoring thread
			_monitor.terminate();
			_monitor = null;

			// Only idle controllers are in _pool. Busy ones are terminated by returnController
			// once _stopThePool is set.
			for (int i = 0; i < (_currentThreadCount - _currentThreadsBusy); i ++) {		
				try {
					((ControlRunnable) _pool.elementAt(i)).terminate();
				} catch (Throwable t){
							// ignore
				}
			}
	
			_currentThreadCount = 0;
			_currentThreadsBusy = 0;
			_pool = null;
			// Wakes callers blocked in runIt so they throw IllegalStateException.
			this.notifyAll();
		}

		if (_category.isDebugEnabled())
			_category.debug("ThreadPool::end shutdown()");
	}    // shutdown

	/** 
	 * Checks if spare contollers are not over the maximum spare threads limit,
	 * 
	 * if so - close the extra ones
	 */
	protected synchronized void checkSpareControllers() {

		if (_stopThePool) return;
		if ((_currentThreadCount - _currentThreadsBusy) > _maxSpareThreads) {

			// E.g. 40 threads, 5 busy and max spare 25 frees 10.
			int toFree = _currentThreadCount - _currentThreadsBusy -
			_maxSpareThreads;

			for (int i = 0; i < toFree; i ++) {
				ControlRunnable c =
				(ControlRunnable) _pool.firstElement();
				// remove the controller from the pool
				_pool.removeElement(c);
				c.terminate();
				// update the threads' counter
				_currentThreadCount --;
			}    //for
		}    //if
	}    //checkSpareControllers

	/** 
	* Returns the controller to the vector after it has 
	* completed the running of the user's runnable
	*/
	protected synchronized void returnController(ControlRunnable c) {

		// After shutdown, a returning controller is stopped rather than pooled, and the busy
		// count, already zeroed, is left alone.
		if ((0 == _currentThreadCount) || _stopThePool) {
			// In case all the worker threads have been stopped the
			// controller should not be reused, so stop it
			c.terminate();
			return;
		}    // if

		_currentThreadsBusy --;
		_pool.addElement(c);
		// notify a caller waiting for a free controller in runIt()
		this.notify();

	}     //returnController

	/**
	 * Sets safely the number of threads, max spare threads and
	 * min spare threads.
	 */

	protected void adjustLimits() {

		// Sanity checks
		if (_maxThreads <= 0) _maxThreads = MAX_THREADS;

		if (_maxSpareThreads >= _maxThreads)
			_maxSpareThreads = _maxThreads;
		// A non-positive value falls back to half the max, e.g. max 50 gives 25. A max of 1 gives
		// 1, since 1 / 2 would be 0.
		if (_maxSpareThreads <= 0) {
			if (1 == _maxThreads) _maxSpareThreads = 1;
			else _maxSpareThreads = _maxThreads / 2;
		}

		if (_minSpareThreads > _maxSpareThreads)
			_minSpareThreads = _maxSpareThreads;
		// Same rule one level down, e.g. max spare 25 gives min spare 12 by integer division.
		if (_minSpareThreads <= 0) {
			if (1 == _maxSpareThreads) _minSpareThreads = 1;
			else _minSpareThreads = _maxSpareThreads / 2;
		}

		if (_category.isDebugEnabled())
			_category.debug("ThreadPool:: Max Threads: " + _maxThreads +
			", Max Spare Threads: " + _maxSpareThreads + ", Min Spare Threads: " +
			_minSpareThreads);
	}    //adjustLimits


	/**
	 ** Opens threads until the pool holds the given number of threads,
	 ** capped at the max allowed threads
	 */
	protected void openThreads(int toOpen) {

		if (toOpen > _maxThreads) toOpen = _maxThreads;

		// A new vector is created only when the pool holds no threads, which is the case on the
		// first call from start().
		if (0 == _currentThreadCount) _pool = new Vector(toOpen);

		for (int i = _currentThreadCount; i < toOpen; i ++) {
			// create controllers
			_pool.addElement(new ControlRunnable(this));
		}    //for

		_currentThreadCount = toOpen;
	}    //openThreads

	// Inner class
	/** =================================================
	 *  ControlRunnable is the class that controls the thread run, performed as the given task
	 *  The class is made to control the run of another Runnable objects performed by a thread.
	 * =================================================
	 */
	class ControlRunnable implements Runnable {

		ThreadPool p;
		// The thread that is going to be controlled
		Thread t;
		// The Runnable object performed inside the thread
		Runnable toRun = null;
		// The run of the thread will be terminated
		boolean shouldTerminate = false;
		// The thread will run the given task
		boolean shouldRun = false;

		ControlRunnable(ThreadPool p) {
			this.p = p;
			t = new Thread(this);
			// The worker thread starts here and waits in run() until runIt or terminate sets a
			// flag.
			t.start();
		}    //constructor


		// Run the thread (control) to its demand 
		public void run() {

			for (; ;) {
				try {
					// This will cause this thread to wait until it is told what to do
					synchronized (this) {
						// The flags are tested under the same lock that runIt and terminate use to
						// notify, so a request made before wait() is not lost.
						if (!shouldRun && !shouldTerminate) this.wait();
					}    // sync

					// make sure that this thread should run, or terminate
					try {
						if (shouldRun) toRun.run();
					}
					finally {
						if (shouldRun) {
							shouldRun = false;
							// This runs in the finally block, so the controller returns to the
							// pool even when the task throws.
							p.returnController(this);
						}    //if
					}    //run-final

					if (shouldTerminate) {
						// release the control thread
						return;
					}    // if
				}    //try
				catch (Throwable t) {
					// Exceptions are printed and the thread keeps serving instead of dying.
					t.printStackTrace();
				}
			}    //for

		}    //run

		// Perform the Runnable object
		public synchronized void runIt(Runnable toRun) {
			this.toRun = toRun;
			this.shouldRun = true;
			this.notify();
		}

		public synchronized void terminate() {
			this.shouldTerminate = true;
			this.notify();
		}    //terminate

	}    // of ControlRunnable


	// Inner class

	/** =================================================
	 *  Periodically checks the pool for extra spare threads,
	 *  waiting WORK_WAIT_TIMEOUT between the checks
	 * =================================================
	 */
	class MonitorRunnable implements Runnable {

		ThreadPool p;
		Thread t;
		boolean shouldTerminate = false;

		MonitorRunnable(ThreadPool p) {
			this.p = p;
			t = new Thread(this);
			t.start();
		}    //constructor

		public void run() {
			for (; ;) {
				try {
					//Sleep for the specified time
					synchronized (this) {
						// terminate() notifies this monitor, so shutdown does not have to wait out
						// the full timeout.
						this.wait(WORK_WAIT_TIMEOUT);
					}
					if (shouldTerminate) break;
					else p.checkSpareControllers();
				}// try
				catch (Throwable t) {
					t.printStackTrace();
				}
			}//for
		}    //run

		public synchronized void terminate() {
			shouldTerminate = true;
			this.notify();
		}    //terminate
	}// of MonitorRunnable


}    // of class ThreadPool

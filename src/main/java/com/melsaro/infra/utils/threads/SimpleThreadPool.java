package com.melsaro.infra.utils.threads;

import java.util.Vector;

/*
 * This is an object to control a thread pool. It maintains the idle threads
 * and opens new threads based on spec.
 *
 * This class contains two inner classes to manage the threads. The ControlRunnable class
 * is the actual controller for the threads. It maintains the reference to
 * the Threads objects and it wakes up when assigned a job. It also returns
 * itself to the pool. Only the Pool Object can assign jobs to ControlRunnable.
 * 
 * The MonitorRunnable runs parallel to the ControlRunnable and it monitors
 * the pool sizes and if the number of idle threads are above MAX_SPARE
 * it closes the additional threads down to MAX_SPARE. It runs only every
 * so often to decrease the consumption of CPU.
 */

public class SimpleThreadPool
{
	//The maximum number of threads in the pool.
	private static final int MAX_THREADS = 50;
	//The default maximum number of idle threads in the pool.
	private static final int MAX_SPARE_THREADS = 25;
	//The default minimum number of idle threads in the pool.
	private static final int MIN_SPARE_THREADS = 10;
	//The interval between the Monitor thread's checks.
	private static final int WORK_WAIT_TIMEOUT = 1 * 60 * 1000;
	//The Controller Thread Pool.
	private Vector _pool;
	//The Monitor Thread.
	private MonitorRunnable _monitor;
	//The Maximum number of threads allowed in the pool.
	private int _maxThreads;
	//The minimum number of idle threads allowed in the pool.
	private int _minSpareThreads;
	//The maximum number of idle threads allowed in the pool.
	private int _maxSpareThreads;
	//The current number of threads in the pool.
	private int _currentThreadCount;
	//The current number of busy threads in the pool.
	private int _currentThreadsBusy;
	//Boolean switch to determine if the thread pool should stop all operations and shutdown.
	private boolean _stopThePool;

	/**
	 * Constructs a thread pool with default max and min idle spare threads.
	 */
	public SimpleThreadPool()
	{
		// Defaults are 50 threads in total, at most 25 idle and at least 10 idle.
		this(MAX_THREADS, MAX_SPARE_THREADS, MIN_SPARE_THREADS);
	}

	/**
	 * Constructor for thread pool.
	 * @param maxThreads The maximum number of threads allowed in the pool.
	 * @param maxSpareThreads The maximum number of idle threads allowed in the pool.
	 * @param minSpareThreads The minimum number of idle threads allowed in the pool.
	 */
	public SimpleThreadPool(int maxThreads, int maxSpareThreads, int minSpareThreads)
	{
		// Values are stored as given; adjustLimits normalizes them only when start() runs.
		this._maxThreads = maxThreads;
		this._maxSpareThreads = maxSpareThreads;
		this._minSpareThreads = minSpareThreads;
		_currentThreadCount = 0;
		_currentThreadsBusy = 0;
		_stopThePool = false;
	}

	/**
	 * Initializes this thread pool.
	 */
	public synchronized void start()
	{
		//Adjust the values reasonably.
		adjustLimits();
		//Open the min number of threads.
		openThreads(_minSpareThreads);
		//Start the Monitor Thread.
		_monitor = new MonitorRunnable(this);
	}

	/**
	 * Sets the maximum threads that can be opened.
	 * @param maxThreads The max number of threads allowed.
	 */
	public void setMaxThreads(int maxThreads)
	{
		this._maxThreads = maxThreads;
	}

	/**
	 * Get the maximum threads that this pool can startup.
	 * @return The max number of theads.
	 */
	public int getMaxThreads()
	{
		return _maxThreads;
	}

	/**
	 * Sets the minimum number of spare threads that a pool can have.
	 * @param minSpareThreads The minumum number of idle threads.
	 */
	public void setMinSpareThreads(int minSpareThreads)
	{
		this._minSpareThreads = minSpareThreads;
	}

	/**
	 * Get the minimum number of idle spare threads allowed in the pool.
	 * @return Minimum number of idle spare threads.
	 */
	public int getMinSpareThreads()
	{
		return _minSpareThreads;
	}

	/**
	 * Set the maximum number of threads that can be spare.
	 * @param maxSpareThreads The maximum number of allowed idle threads.
	 */
	public void setMaxSpareThreads(int maxSpareThreads)
	{
		this._maxSpareThreads = maxSpareThreads;
	}

	/**
	 * Get the maxium number of spare threads allowed.
	 * @return The maximum number of idle threads allowed.
	 */
	public int getMaxSpareThreads()
	{
		return _maxSpareThreads;
	}

	/**
	 *
	 * @param r The Runnable that the controller should run.
	 * @see ControlRunnable#runIt(Runnable)
	 */
	public void runIt(Runnable r)
	{
		if (null == r)
		{
			throw new NullPointerException();
		}

		// Until start() opens threads the count is zero, so runIt throws IllegalStateException
		// before start() and after shutdown().
		if (0 == _currentThreadCount || _stopThePool)
		{
			throw new IllegalStateException();
		}

		ControlRunnable c = null;

		synchronized (this)
		{
			//We have reached the limits of our pool size.
			//If I don't open a new controller no one will run me.
			if (_currentThreadsBusy == _currentThreadCount)
			{
				//Have we reached the maximum number of threads for the pool.
				if (_currentThreadCount < _maxThreads)
				{
					// toOpen is a target total. Example: with 10 threads all busy and 10 minimum
					// spare, the pool grows to 20, capped at _maxThreads inside openThreads.
					int toOpen = _currentThreadCount + _minSpareThreads;
					//Start the last couple of threads.
					openThreads(toOpen);
				} else
				{
					//Since we have hit the limits spin around till we actually get a thread.
					while (_currentThreadsBusy == _currentThreadCount)
					{
						try
						{
							// Woken either by returnController's notify or by shutdown's
							// notifyAll; in the shutdown case the check below throws.
							this.wait();
						} catch (Throwable t)
						{
							t.printStackTrace();
						}
						//If we got shutdown then throw exception.
						if (0 == _currentThreadCount || _stopThePool)
						{
							//The pool is shutdown.
							throw new IllegalStateException();
						}
					}
				}
			}
			//Since we get here one controller thread must have returned to the pool.
			//We don't need to check that the Vector is empty.
			c = (ControlRunnable)_pool.lastElement();
			// Removing the controller and counting it busy under the same lock keeps the pool size
			// equal to the thread count minus the busy count.
			_pool.removeElement(c);
			_currentThreadsBusy++;
		}
		//Close the synch block.
		//Now that I am a part of the pool I can as the ControlRunnable
		//to run my Runnable object.
		c.runIt(r);
	}

	/**
	 * Stops the pool and terminates its idle threads.
	 */
	public synchronized void shutdown()
	{
		if (!_stopThePool)
		{
			_stopThePool = true;
			_monitor.terminate();
			_monitor = null;
			// Only idle controllers are in _pool. Busy ones are terminated later, when
			// returnController sees _stopThePool.
			for (int i = 0; i < _currentThreadCount - _currentThreadsBusy; i++)
			{
				try
				{
					((ControlRunnable)_pool.elementAt(i)).terminate();
				} catch (Throwable t)
				{
					//Do nothing.
				}
			}
			// Zero counts make runIt and returnController treat the pool as stopped.
			_currentThreadCount = 0;
			_currentThreadsBusy = 0;
			_pool = null;
			// Wakes every caller blocked in runIt so that each one throws IllegalStateException.
			this.notifyAll();
		}
	}

	/**
	 * This is the method called when by a Monitor Thread to check the number
	 * of spare threads this pool is holding. If the number of spare threads 
	 * is bigger then the maxSpareLimit, they are shutdown.
	 */
	private synchronized void checkSpareControllers()
	{
		if (_stopThePool)
		{
			return;
		}

		// The toFree variable is an optimization to avoid the use
		// of the calculation in the loop
		if ((_currentThreadCount - _currentThreadsBusy) > _maxSpareThreads)
		{
			// Example: 40 threads with 5 busy and 25 maximum spare gives 10 to free. They are
			// taken from the front, where the longest-idle controllers sit, since runIt takes from
			// the end and returnController appends.
			int toFree = _currentThreadCount - _currentThreadsBusy - _maxSpareThreads;
			//Shutdown the extra threads until they equal the max spare threads.
			for (int i = 0; i < toFree; i++)
			{
				ControlRunnable c = (ControlRunnable)_pool.firstElement();
				_pool.removeElement(c);
				c.terminate();
				_currentThreadCount--;
			}
		}
	}

	/**
	 *  This method adds a Controller Thread to the list of idle Threads.
	 */
	private synchronized void returnController(ControlRunnable c)
	{
		// After shutdown _pool is null, so a controller that finishes late is terminated instead
		// of being put back.
		if (0 == _currentThreadCount || _stopThePool)
		{
			c.terminate();
			return;
		}
		// notify wakes one caller waiting in runIt for a free controller.
		_currentThreadsBusy--;
		_pool.addElement(c);
		this.notify();
	}

	/**
	 * This method is used to adjust the limits of the pool to factor in the
	 * minimum and maximum values.
	 */
	private void adjustLimits()
	{
		// Example: 50 maximum threads with 0 maximum spare and 0 minimum spare becomes 25 maximum
		// spare and 12 minimum spare.
		if (_maxThreads <= 0)
			_maxThreads = MAX_THREADS;
		if (_maxSpareThreads >= _maxThreads)
			_maxSpareThreads = _maxThreads;

		if (_maxSpareThreads <= 0)
		{
			if (1 == _maxThreads)
			{
				_maxSpareThreads = 1;
			} else
			{
				_maxSpareThreads = _maxThreads / 2;
			}
		}

		// After these steps, minimum spare is at most maximum spare, which is at most maximum
		// threads.
		if (_minSpareThreads > _maxSpareThreads)
			_minSpareThreads = _maxSpareThreads;

		if (_minSpareThreads <= 0)
		{
			if (1 == _maxSpareThreads)
			{
				_minSpareThreads = 1;
			} else
			{
				_minSpareThreads = _maxSpareThreads / 2;
			}
		}
	}

	/**
	 * This method opens new Controlrunnable threads and assigns them to the pool.
	 * @param toOpen The total number of threads the pool should hold afterwards.
	 */
	private void openThreads(int toOpen)
	{
		// Create specified number of threads if needed
		if (toOpen > _maxThreads)
		{
			toOpen = _maxThreads;
		}

		// The vector is created only on the first open; later calls append to it.
		if (0 == _currentThreadCount)
		{
			// A hint to avoid Vector resize.
			_pool = new Vector(toOpen);
		}

		// If toOpen is not above the current count, nothing is opened.
		for (int i = _currentThreadCount; i < toOpen; i++)
		{
			_pool.addElement(new ControlRunnable(this));
		}
		// New controllers start idle, so the busy count is unchanged.
		_currentThreadCount = toOpen;
	}
	//This class actually runs the provided Runnable Object.
	private class ControlRunnable implements Runnable
	{
		//Reference to the ThreadPool.
		private SimpleThreadPool p;
		//The thread this class runs on.
		private Thread t;
		//THe Runnable to run.
		private Runnable toRun = null;
		//Shutdown Switch
		private boolean shouldTerminate = false;
		//Run switch
		private boolean shouldRun = false;

		/**
		 * Constructor for ControlRunnable.
		 * @param p THe pool to operate with.
		 */
		private ControlRunnable(SimpleThreadPool p)
		{
			this.p = p;
			// The thread starts at once and waits until runIt or terminate notifies it.
			t = new Thread(this);
			t.start();
		}

		/**
		 * Run method provides the ability to run the calling Thread.
		 */
		public void run()
		{
			while (true)
			{
				try
				{
					do
					{
						synchronized (this)
						{
							// The flags are checked while holding the monitor that runIt and
							// terminate also lock, so a notify sent before this wait is not lost.
							if (!shouldRun && !shouldTerminate)
							{
								wait();
							}
						}

						try
						{
							if (shouldRun)
							{
								toRun.run();
							}
						} finally
						{
							// shouldRun is reset and the controller returned even when the task
							// threw, so the controller can take the next job.
							if (shouldRun)
							{
								shouldRun = false;
								p.returnController(this);
							}
						}
					} while (!shouldTerminate);
					return;
				} catch (Throwable t)
				{
					//Do nothing.
					t.printStackTrace();
				}
			}
		}

		/**
		 * Sets the Runnable Object and the run flag.
		 * @param toRun THe Runnable object to run.
		 */
		public synchronized void runIt(Runnable toRun)
		{
			this.toRun = toRun;
			shouldRun = true;
			this.notify();
		}

		/**
		 * Force shutdown.
		 *
		 */
		public synchronized void terminate()
		{
			shouldTerminate = true;
			this.notify();
		}
	}

	//THis class runs and manages the idle threads in the pool.
	private class MonitorRunnable implements Runnable
	{
		//REference to the thread pool object.
		SimpleThreadPool p;
		//A thread that this class runs in.
		Thread t;
		//Shutdown switch.
		boolean shouldTerminate = false;

		/**
		 * Contructor for MonitorRunnable.
		 * @param p Reference to the thread pool object.
		 */
		private MonitorRunnable(SimpleThreadPool p)
		{
			this.p = p;
			t = new Thread(this);
			t.start();
		}

		/**
		 * Run method for this thread.
		 */
		public void run()
		{

			while (true)
			{
				try
				{
					synchronized (this)
					{
						// Wakes every WORK_WAIT_TIMEOUT (one minute), or earlier when terminate
						// notifies.
						this.wait(WORK_WAIT_TIMEOUT);
					}
					// Checked after every wake, so terminate stops the monitor without running
					// another spare check.
					if (shouldTerminate)
					{
						return;
					}
					p.checkSpareControllers();
				} catch (Throwable t)
				{
					//Do nothing.
					t.printStackTrace();
				}
			}
		}

		/**
		 * Force the monitor to shutdown.
		 */
		public synchronized void terminate()
		{
			shouldTerminate = true;
			this.notify();
		}

	}

}

/*
 * Bounded pool of prototype clones. init checks the limits, creates up to minSpare clones and
 * registers a task on a timer shared by all pools, which refills spares toward minSpare or trims
 * them to maxSpare. get takes the head of the spare list, creating a batch first when it is empty
 * and room remains, and blocks when the pool is full; put_back appends the object and wakes one
 * waiter. In safe mode, handed-out objects are tracked so put_back rejects unknown ones. After
 * shutdown, get returns null and put_back does nothing.
 */
package com.melsaro.sitescope.ems.core.probe.util.containers.objpool;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.tools.util.SimpleWhipper;
import com.melsaro.sitescope.ems.core.tools.util.Whipper;
import com.melsaro.sitescope.ems.core.tools.util.Whipperble;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PrototypedObjectPool implements AbstractPrototypedObjectPool
{
	public PrototypedObjectPool(boolean safeMode)
	{
		safeMode_ = safeMode;
	}

	public void init (AbstractPoolPrototype prototype)
	{
		init(prototype,MAX_SIZE,MIN_SPARE_OBJECTS,MAX_SPARE_OBJECTS);
	}

	public void init(AbstractPoolPrototype prototype, int maxSize, int minSpare, int maxSpare)
	{
		// Limits must satisfy 1 <= minSpare <= maxSpare <= maxSize.
		if (  null == prototype       ||
			  maxSize < maxSpare      ||
			  minSpare < 1            ||
			  minSpare > maxSpare       )
			throw new IllegalArgumentException("maxSize:"+maxSize+
											 "\tminSpare:"+minSpare+
											 "\tmaxSpare:"+maxSpare);

		prototype_ = prototype;
		minSpare_  = minSpare;
		maxSpare_  = maxSpare;
		maxSize_   = maxSize;
		shutdown_  = false;
		
		// createObjects caps the batch at minSpare and at maxSize minus the current size.
		createObjects(minSpare);
		
        // The timer is static, so every pool registers its own task on the same scheduler.
        monitor_s_.schedule(shrinkerTask_);
	}

	public int spareCount()
	{
		return spareObjects_.size();
	}
	
	public int busyCount()
	{
		// Counts every created object not on the spare list, in either mode.
		return currentSize_ - spareObjects_.size();
	}

	public void shutdown()
	{
		// The task is removed first so a later tick cannot refill a pool that is being cleared.
		monitor_s_.unSchedule(shrinkerTask_);
		shutdown_ = true;
		
		synchronized(spareObjects_)
		{
			spareObjects_.clear();
			// Wakes threads blocked in get; their loop sees shutdown_ and returns null.
			spareObjects_.notifyAll();
		}
		synchronized(busyObjects_)
		{
			busyObjects_.clear();
		}
		
		// Objects still held by callers are forgotten; returning them later is ignored because
		// shutdown_ is set.
		currentSize_ = 0;
	}

	public Object get()
	{
		long start = 0;
		if (s_Logger.isDebugEnabled())
		{
			start = System.currentTimeMillis();
		}
		Object rc = null;

		if (!shutdown_)
		{
			synchronized(spareObjects_)
			{
				// Example: minSpare 5, maxSize 200, currentSize 198, no spares: createObjects adds
				// only 2.
				if ((0 == spareObjects_.size()) && (currentSize_ < maxSize_))
				{
					createObjects(minSpare_);
				}

				// When the pool is at maxSize, this blocks until put_back or shutdown notifies;
				// interrupts are swallowed, so the wait continues.
				while(null == rc && !shutdown_)
				{
					try
					{
						if (spareObjects_.size() > 0)
						{
							rc = spareObjects_.remove(0);
						}
						else
						{
							spareObjects_.wait();
						}
					}
					catch(InterruptedException ignored)
					{
					}
				}
				// Lock order is spareObjects_ then busyObjects_ here and in put_back, so the two
				// methods never wait on each other in opposite order.
				if (safeMode_ && null != rc)
				{
					synchronized(busyObjects_)
					{
						busyObjects_.add(rc);
					}
				}
			}
		}
		if (s_Logger.isDebugEnabled())
		{
			s_Logger.debug("ObjectPool get: "+(System.currentTimeMillis()-start)+ " : "+ currentSize_ +":" + spareObjects_.size());
		}
		return rc;
	}

	public void put_back(Object o)
	{
		long start = 0;
		if (s_Logger.isDebugEnabled())
		{
			s_Logger.debug("==> put_back: ");
			start = System.currentTimeMillis();
		}					
		
		if (!shutdown_)
		{
			synchronized(spareObjects_)
			{
				if (safeMode_)
				{
					synchronized(busyObjects_)
					{
						// In safe mode an object the pool did not hand out, or one returned twice,
						// is rejected.
						if (!busyObjects_.remove(o))
						{
							throw new IllegalArgumentException();
						}
					}
				}
				spareObjects_.add(o);
				// One object was added, so waking one waiter is enough.
				spareObjects_.notify();
			}
		}
		if (s_Logger.isDebugEnabled())
		{
			s_Logger.debug("<== put_back: "+(System.currentTimeMillis()-start));
		}		
	}

	private void createObjects(int size)
	{
        if(s_Logger.isDebugEnabled())
		{
			s_Logger.debug("==>createObjects "+size);
		}

		synchronized(spareObjects_)
		{
			// Example: maxSize 200, currentSize 190, minSpare 5, size 5: 5 clones are added.
			int maxAllowed = Math.min(maxSize_-currentSize_,minSpare_);
			int toCreate = Math.min(maxAllowed,size);
			for(int i=0; i<toCreate; ++i)
			{
				spareObjects_.add(prototype_.clone());
				currentSize_++;
			}
		}
		
		if(s_Logger.isDebugEnabled())
		{
			s_Logger.debug("<==createObjects:"+currentSize_+":"+spareObjects_.size());
		}
	}

	private void removeObjects(int size)
	{
		synchronized(spareObjects_)
		{
			// Removes from the head, where get also takes from, so the longest-idle spares go
			// first.
			int toDrop = Math.min(spareObjects_.size(),size);
			for(int i=0; i<toDrop; ++i)
			{
				spareObjects_.remove(0);
				currentSize_--;
			}
		}
	}

	private void checkSpareObjects()
	{
		synchronized(spareObjects_)
    		{
    			// Refill adds a whole batch regardless of current spares: with minSpare 5 and 3
    			// spares, 5 more are added, giving 8. Trimming with maxSpare 10 and 14 spares
    			// removes 4.
    			if ((currentSize_ < maxSize_) && (spareObjects_.size() < minSpare_))
			{
				createObjects(minSpare_);
			}
			else if (spareObjects_.size() > maxSpare_)
			{
				removeObjects(spareObjects_.size() - maxSpare_);
			}
		}
	}

	private AbstractPoolPrototype prototype_ = null;
	private int minSpare_     = 0;
	private int maxSpare_     = 0;
	private int maxSize_      = 0;
	private int currentSize_  = 0;
	private List spareObjects_= Collections.synchronizedList(new LinkedList());
	private Set busyObjects_  = Collections.synchronizedSet(new HashSet());
	private boolean safeMode_ = false;
	private boolean shutdown_ = false;

	private static Log s_Logger = LogFactory.getEasyLog(PrototypedObjectPool.class);

    /**
     * Runs checkSpareObjects on each timer tick, logging busy and spare counts before and after.
     */
    private Whipperble shrinkerTask_ = new Whipperble()
    	{
					public void onWhip()
					{
						s_Logger.debug("Before: here're " + busyCount() +" busy readers and " + spareCount() +" spare readers");
						checkSpareObjects();
						s_Logger.debug("After: here're " + busyCount() +" busy readers and " + spareCount() +" spare readers");
					}
  		};

	private static Whipper monitor_s_ = new SimpleWhipper(60*1000);

    public static final int MAX_SIZE = 200;
    public static final int MIN_SPARE_OBJECTS = 5;
    public static final int MAX_SPARE_OBJECTS =10;
	public static final int WORK_WAIT_TIMEOUT = 60000;
}

package com.melsaro.topaz.admincenter.adapters.pool;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * Manages a pool of super user objects.
 */

public class SuperUserObjectPool {

    /**
     * Cached pool instance
     */
    private static SuperUserObjectPool singletonPool = null;

    /**
     * internal logger.
     */
    private static Log logger = LogFactory.getEasyLog( (SuperUserObjectPool.cachedPoolClass == null) ? (SuperUserObjectPool.cachedPoolClass = loadClass("com.melsaro.topaz.admincenter.adapters.pool.SuperUserObjectPool")) : SuperUserObjectPool.cachedPoolClass);

    /**
     * The synchronization object
     */
    private Object _synch;

    /**
     * Constants that defines the default pool policy if was not set by user.
     */
    private static final int MAX_OBJECTS       = 50;
    private static final int MAX_SPARE_OBJECTS = 25;
    private static final int MIN_SPARE_OBJECTS = 10;

    /*
     * The default waiting time for the systems monitor in msec.
     */
    private static final int WORK_WAIT_TIMEOUT = 60000;

    /**
     * Pool policy attributes.
     */
    private Vector _pool;
    private MonitorRunnable _monitor;
    private int _maxObjects;
    private int _minSpareObjects;
    private int _maxSpareObjects;
    private int _currentObjectsCount;
    private int _currentObjectsBusy;
    private boolean _stopThePool;

    /**
     * Returns singleton instance of SuperUserObjectPool
     *
     * @return SuperUserObjectPool singleton instance
     */
    public static synchronized SuperUserObjectPool getPool() {
        // The singleton is created lazily under the class lock, so only one pool and one monitor
        // thread ever exist.
        if (singletonPool == null) {
            singletonPool = new SuperUserObjectPool( MAX_OBJECTS, MAX_SPARE_OBJECTS, MIN_SPARE_OBJECTS );
            // start runs after construction so that the limits are adjusted before the initial
            // objects are created.
            singletonPool.start();
        }
        return singletonPool;
    }

    /**
     * SuperUserObjectPool Constructor.
     *
     * @param maxObjects - maximum objects within the pool (may block new requests).
     * @param maxSpareObjects - maximum spare objects within the pool.
     * @param minSpareObjects - minimum spare objects within the pool.
     */
    private SuperUserObjectPool( int maxObjects, int maxSpareObjects, int minSpareObjects )
    {
        // initialize the pool attributes
        _maxObjects = maxObjects;
        _maxSpareObjects = maxSpareObjects;
        _minSpareObjects = minSpareObjects;
        _currentObjectsCount = 0;
        _currentObjectsBusy = 0;
        _stopThePool = false;

        _synch = new Object();
    }

    /**
     * Starts the pool.
     */
    private void start()
    {
        // The initial fill holds the pool lock so that no request can see a half-built vector.
        synchronized ( _synch )
        {
            // we are starting the pool, thus adjust
            adjustLimits();

            // build and initiate the pool
            createObjects( _minSpareObjects );
        }

        // run the pool monitor to follow pool activities
        _monitor = new MonitorRunnable( this );
    }

    /**
     * This method sets the maximum objects limit for the pool.
     *
     * @param maxObjects - the number of objects to be allocated.
     */
    public void setMaxObjects( int maxObjects )
    {
        // Values set here are not passed through adjustLimits, because adjustLimits runs only in
        // start. They take effect as given at the next check.
        _maxObjects = maxObjects;
    }

    /**
     * This method will return the current maximum objects specification of the
     * pool. Note that this does not reflect the number of current objects
     * in the pool.
     *
     * @return int - maximum objects allocated in the pool.
     */
    public int getMaxObjects()
    {
        return _maxObjects;
    }

    /**
     * This method sets the minimum spare objects limit for the pool.
     *
     * @param minSpareObjects - the number of minimum spare objects to be
     *                          allocated.
     */
    public void setMinSpareObjects( int minSpareObjects )
    {
        // As with max objects, this value is used unadjusted after start.
        _minSpareObjects = minSpareObjects;
    }

    /**
     * This method will return the current minimum spare objects specification
     * of the pool. Note that this does not reflect the number of current
     * objects in the pool.
     *
     * @return int - minimum spare objects allocated in the pool.
     */
    public int getMinSpareObjects()
    {
        return _minSpareObjects;
    }

    /**
     * This method sets the maximum spare objects limit for the pool.
     *
     * @param maxSpareObjects - the number of maximum spare objects to be
     *                          allocated.
     */
    public void setMaxSpareObjects( int maxSpareObjects )
    {
        // As with max objects, this value is used unadjusted after start. The monitor trims idle
        // objects down to this number.
        _maxSpareObjects = maxSpareObjects;
    }

    /**
     * This method will return the current maximum spare objects specification
     * of the pool. Note that this does not reflect the number of current
     * objects in the pool.
     *
     * @return int - maximum spare objects allocated in the pool.
     */
    public int getMaxSpareObjects()
    {
        return _maxSpareObjects;
    }

    /*
     * returns a UserTBP object. If none available wait until it gets freed
     */
    public UserTBP getSuperUserTBPObject() throws NamingException, RemoteException, CreateException,
                                     ClassNotFoundException, IllegalAccessException, InstantiationException, UserUnknownException
    {
        if ( logger.isDebugEnabled() ) logger.debug( "About to retrive userTBP from the pool" );

        UserTBP retVal = null;

        synchronized( _synch )
        {
            // Callers get an IllegalStateException once the pool is shut down, or when no object
            // could ever be created, because the count is 0.
            if ((_currentObjectsCount == 0) || (_stopThePool == true))
            {
                logger.error("Pool is empty or close - throws IllegalStateException (objectCount=" + _currentObjectsCount + " ; poolStopped=" + _stopThePool + ")");
                throw new IllegalStateException();
            }

            // check if all objects are busy
            if (_currentObjectsBusy == _currentObjectsCount)
            {
                if ( logger.isDebugEnabled() ) logger.debug( "All objects in the pool are busy " );

                // check if we can create more objects
                if( _currentObjectsCount < _maxObjects )
                {
                    // create additional objects for the pool
                    int objectsToOpen = _currentObjectsCount + _minSpareObjects;
                    // The argument is the target total, not the number to add. For example, with a
                    // count of 10 and a min spare of 10, the pool grows to 20, capped at max
                    // objects. Creations that fail are skipped, so the count can stay unchanged.
                    createObjects( objectsToOpen );
                }
                else
                {
                    // each user must wait until some userTBP will get free
                    while( _currentObjectsBusy == _currentObjectsCount )
                    {
                        try
                        {
                            // Wait for a userTBP to get free
                            if ( logger.isDebugEnabled() ) logger.debug( "Waiting for a userTBP to get free" );
                           // This wait is released by notifyAll in recycleSuperUserTBP or in
                           // shutdown. An interrupt is logged and swallowed, and the loop then
                           // checks the condition again.
                           _synch.wait();
                        }
                        catch( Throwable t )
                        {
                            if ( logger.isDebugEnabled() ) logger.debug( "Error while waiting for a userTBP", t );
                        }

                        // check again if the pool was stopped
                        if ((_currentObjectsCount == 0) || (_stopThePool == true))
                        {
                            logger.error("Pool is empty or close - throws IllegalStateException (objectCount=" + _currentObjectsCount + " ; poolStopped=" + _stopThePool + ")");
                            throw new IllegalStateException();
                        }
                    }
                }
            }

            // The busy counter is raised before getUserID probes the object. If the probe fails,
            // the fresh replacement stands in for the taken object. That keeps the count right
            // when the replacement is later recycled.
            try
            {
                // get the last available userTBP from the list
                retVal = (UserTBP)_pool.lastElement();

                // remove it from the free objects pool
                _pool.removeElement(retVal);

                // mark the counter
                _currentObjectsBusy++;

                // check if this object is still active -> use any method to identify inactive session
                retVal.getUserID();

                // if here, then userTBP is still valid
            }
            catch( Throwable t )
            {
                // release the slot of the taken object (if any) until its replacement exists
                if ( retVal != null )
                {
                    _currentObjectsBusy--;
                    _currentObjectsCount--;
                }

                // create a new object - we assume that the old one was expired
                retVal = UserFactory.createSuperUser();
                _currentObjectsCount++;
                _currentObjectsBusy++;

                // The taken object is not put back into the vector. Only the new one is handed
                // out, and it joins the pool on recycle.
                if ( logger.isDebugEnabled() ) logger.debug( "The userTBP was expired - returning a new one.", t );
            }
        }

        if ( logger.isDebugEnabled() ) logger.debug( "Providing userTBP from the pool: " + retVal.toString() );

        return retVal;
    }

    /*
     * This method must be called by the thread that had obtained an object
     * from getSuperUserTBPObject() method after finishing his task.
     */
    public void recycleSuperUserTBP( UserTBP obj )
    {
        if ( logger.isDebugEnabled() ) logger.debug( "About to return userTBP to the pool" );

        synchronized( _synch )
        {
            // After shutdown, returned objects are removed instead of pooled, because shutdown
            // only removed the idle ones.
            if ((_currentObjectsCount == 0) || (_stopThePool == true))
            {
                // shutdown mode -> don't return to the pool and make sure the user will get removed.
                try
                {
                    //lets take on ourself to remove the object
                    if (obj != null)
                    {
                        if ( logger.isDebugEnabled() ) logger.debug( "About to delete the userTBP: " + obj.toString() );
                        obj.remove();
                    }
                }
                catch( Throwable t )
                {
                    if ( logger.isDebugEnabled() ) logger.debug( "Failed to delete the userTBP (EJB) ", t );
                }

                return;
            }

            // reduce the number of busy objects
            _currentObjectsBusy--;

            // add the object to the pool
            _pool.addElement( obj );

            if ( logger.isDebugEnabled() ) logger.debug( "UserTBP object returned back to the pool: " + obj.toString() );

            // This wakes every thread blocked in getSuperUserTBPObject waiting for a free object.
            _synch.notifyAll();
        }
    }

    /**
     * Close the pool.
     */
    public void shutdown()
    {
        synchronized( _synch )
        {
            // do not allow re-shutdown
            if ( _stopThePool == true ) return;

            if ( logger.isDebugEnabled() ) logger.debug( "Shuts down the userTBP pool" );

            // mark the pool as stopped
            _stopThePool = true;

            // terminate the monitor
            _monitor.terminate();
            _monitor = null;

            // remove all spare objects (if any)
            removeObjectsFromPool( _currentObjectsCount - _currentObjectsBusy );

            // release the memory
            _currentObjectsCount = 0;
            _currentObjectsBusy = 0;
            // Later calls see the stop flag before touching the vector, so a null pool is never
            // read through the public methods.
            _pool = null;

            // wake up each thread that still waits for a userTBP
            _synch.notifyAll();
        }
    }

    /*
     * Tidy the pool by removing those spare objects
     */
    private void removeObjectsFromPool( int numberToRemove )
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Removing " + numberToRemove + " userTBP objects from the pool");
            logger.debug("Current count = " + _currentObjectsCount + " Current busy = " + _currentObjectsBusy + " Max objects = " + _maxObjects + " Min spare = " + _minSpareObjects + " Max spare = " + _maxSpareObjects + " Stop flag = " + _stopThePool + " Pool size = " + _pool.size());
        }

        // remove the requested number of objects
        for( int i=0; i<numberToRemove; i++ )
        {
            try
            {
                UserTBP obj = (UserTBP)_pool.lastElement();

                // remove the object from the list
                _pool.removeElement( obj );
                // The count drops before remove is called, so an object whose remove fails still
                // leaves the count.
                _currentObjectsCount--;

                if (obj != null)
                {
                    obj.remove();
                }
            }
            catch( Throwable t )
            {
                if ( logger.isDebugEnabled() ) logger.debug( "Failed to delete the userTBP (EJB) ", t );
            }
        }

        if (logger.isDebugEnabled()) logger.debug("After removing objects from the pool :" + "Current count = " + _currentObjectsCount + " Current busy = " + _currentObjectsBusy + " Max objects = " + _maxObjects + " Min spare = " + _minSpareObjects + " Max spare = " + _maxSpareObjects + " Stop flag = " + _stopThePool + " Pool size = " + _pool.size());
    }

    /*
     * Checks the number of spare objects available in the pool. if the number
     * of spare objects is greater than the maximum possible it reduces the
     * count.
     */
    private void checkSpareObjects()
    {
        synchronized( _synch )
        {
            // do not allow activity if the pool was stopped
            if ( _stopThePool == true ) return;

            // if the spare objects is higher than the maximum spare objects
            // specified for the pool than removed the spare space from the pool.
            if ((_currentObjectsCount - _currentObjectsBusy) > _maxSpareObjects)
            {
                // get the number of spare objects
                int toFree = (_currentObjectsCount - _currentObjectsBusy) - _maxSpareObjects;
                if (logger.isDebugEnabled())
                {
                    logger.debug("About to remove spare userTBP objects from the pool (" + toFree + ")");
                    logger.debug("Current Objects Count = " + _currentObjectsCount + " Current Objects Busy = " + _currentObjectsBusy + " Max Spare Objects = " + _maxSpareObjects);
                }

                // remove the excess free objects
                removeObjectsFromPool( toFree );
            }
        }
    }

    /*
     * Adjust pool limits if they were not correctly set or invalid
     */
    private void adjustLimits()
    {
        // if the supplied values were invalid - check correctness
        if ( _maxObjects <= 0 )
            _maxObjects = MAX_OBJECTS;

        // check and fix the maximum spare objects limit
        if ( _maxSpareObjects >= _maxObjects ) _maxSpareObjects = _maxObjects;
        // When the max spare is not positive, it defaults to half the max objects, or 1 when max
        // objects is 1. For example, 50 gives 25.
        if ( _maxSpareObjects <= 0)
        {
            if ( 1 == _maxObjects)
                _maxSpareObjects = 1;
            else
                _maxSpareObjects = (_maxObjects / 2);
        }

        // check and fix the minimum spare objects limit
        if ( _minSpareObjects > _maxSpareObjects ) _minSpareObjects = _maxSpareObjects;
        // The same rule applies one level down: with a max spare of 25 and a min spare of 0, the
        // min spare becomes 12 through integer division. The defaults of 50, 25 and 10 pass
        // through unchanged.
        if ( _minSpareObjects <= 0 )
        {
            if ( 1 == _maxSpareObjects)
                _minSpareObjects = 1;
            else
                _minSpareObjects = (_maxSpareObjects / 2);
        }
    }

    /*
     * Fills the pool with new objects until it holds toOpen objects
     * (limited by the maximum objects).
     */
    private void createObjects( int toOpen )
    {
        // control count
        if ( toOpen > _maxObjects ) toOpen = _maxObjects;

        // if this is the start of the pool, then build the storage
        if ( _currentObjectsCount == 0 )
        {
            // Storage is rebuilt only when the pool holds no objects, so existing pooled objects
            // are never dropped here.
            _pool = new Vector(toOpen);
        }

        if ( logger.isDebugEnabled() ) logger.debug( "Creating: " + (toOpen - _currentObjectsCount) + " UserTBP objects" );

        // create requested objects
        for( int i=_currentObjectsCount; i<toOpen; i++ )
        {
            try
            {
                UserTBP obj = UserFactory.createSuperUser();
                if ( logger.isDebugEnabled() ) logger.debug( "Adding new userTBP object to the pool: " + obj.toString() );

                // add the new user to the list
                _pool.addElement( obj );

                // increment the counter
                _currentObjectsCount++;
            }
            catch( Exception ex )
            {
                if ( logger.isDebugEnabled() ) logger.debug( "Error while creating new UserTBP object", ex );
            }
            catch( Throwable t )
            {
                if ( logger.isDebugEnabled() ) logger.debug( "Error while creating new UserTBP object", t );
            }
        }
    }

    /**
     * This holds the class object used for the logger, loaded once by name when the class is
     * initialized.
     */
    static Class cachedPoolClass;
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class surfaces as NoClassDefFoundError, so static initialization fails
            // instead of returning null.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * An inner class to be used as monitoring system for the pool
     */
    private class MonitorRunnable implements Runnable
    {
        private Object synch;
        private SuperUserObjectPool pool;
        private Thread thread;
        private boolean shouldTerminate = false;

        private MonitorRunnable( SuperUserObjectPool pool )
        {
            // initialize the monitor
            this.pool = pool;
            this.synch = new Object();

            // create the main thread
            this.thread = new Thread( this );

            // start monitor activity
            this.thread.start();
        }

        /**
         * This method is the monitoring deamon of the pool.
         * It periodically removes excess spare objects from the pool.
         */
        public void run()
        {
            for( ;; )
            {
                try
                {
                    // check if self termination was requested
                    if ( shouldTerminate ) return;

                    // sleep to free the CPU
                    synchronized( synch )
                    {
                        // The thread wakes every WORK_WAIT_TIMEOUT ms, which is 60 seconds, or
                        // earlier when terminate notifies it.
                        synch.wait( WORK_WAIT_TIMEOUT );
                    }

                    // check again if self termination was requested
                    // this condition needed when wake-up was issued
                    if ( shouldTerminate ) return;

                    // this method will check the status of the userTBP pool
                    pool.checkSpareObjects();
                }
                catch( Throwable t )
                {
                    // Any failure is logged and the loop keeps going, so the monitor stops only
                    // through terminate.
                    if ( logger.isDebugEnabled() )
                        logger.debug( "Caught Throwable while in the monitor thread of SuperUserObjectPool", t );
                }
            }
        }

        /**
         * Terminate the monitor thread.
         */
        public void terminate()
        {
            synchronized( synch )
            {
                // stop cycle and wake up the thread
                shouldTerminate = true;
                // The flag is set under the same lock the monitor waits on, so the wake-up cannot
                // be lost between its check and its wait.
                synch.notifyAll();
            }
        }

    }   // end of pool monitor
}

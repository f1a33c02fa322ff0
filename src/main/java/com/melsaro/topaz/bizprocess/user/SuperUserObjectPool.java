package com.melsaro.topaz.bizprocess.user;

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
 * Keeps a pool of super-user UserTBP objects. All counters and the Vector are guarded by _synch.
 * The invariant is _pool.size() == _currentObjectsCount - _currentObjectsBusy.
 */
public class SuperUserObjectPool {
	private static SuperUserObjectPool singletonPool = null;
	private static Log logger = LogFactory.getEasyLog(SuperUserObjectPool.class);
	private Object _synch;
	private static final int MAX_OBJECTS = 50;
	private static final int MAX_SPARE_OBJECTS = 25;
	private static final int MIN_SPARE_OBJECTS = 10;
	private static final int WORK_WAIT_TIMEOUT = 1000 * 60;
	private Vector _pool;
	private MonitorRunnable _monitor;
	private int _maxObjects;
	private int _minSpareObjects;
	private int _maxSpareObjects;
	private int _currentObjectsCount;
	private int _currentObjectsBusy;
	private boolean _stopThePool;


	/**
	 * The pool is created and filled lazily on first use. The class lock makes sure only one
	 * instance is ever started.
	 */
	public static synchronized SuperUserObjectPool getPool(){
		if(singletonPool == null){
			singletonPool = new SuperUserObjectPool(MAX_OBJECTS,MAX_SPARE_OBJECTS,MIN_SPARE_OBJECTS);
			singletonPool.start();
		}
		return singletonPool;
	}

	private SuperUserObjectPool(int maxObjects, int maxSpareObjects, int minSpareObjects){
		_maxObjects = maxObjects;
		_maxSpareObjects = maxSpareObjects;
		_minSpareObjects = minSpareObjects;
		_currentObjectsCount = 0;
		_currentObjectsBusy = 0;
		_stopThePool = false;
		_synch = new Object();
	}

	private void start(){
		synchronized(_synch){
			// Limits are normalised before the first fill so that createObjects gets a positive,
			// bounded target. With the defaults 50/25/10, nothing changes and 10 objects are
			// opened.
			adjustLimits();
			createObjects(_minSpareObjects);
		}
		// create a monitoring thread that will check if the pool has spare more then it needs
		_monitor = new MonitorRunnable(this);
	}

	public void setMaxObjects(int maxObjects){
		_maxObjects = maxObjects;
	}

	public int getMaxObjects(){
		return _maxObjects;
	}

	public void setMinSpareObjects(int minSpareObjects){
		_minSpareObjects = minSpareObjects;
	}

	public int getMinSpareObjects(){
		return _minSpareObjects;
	}

	public void setMaxSpareObjects(int maxSpareObjects){
		_maxSpareObjects = maxSpareObjects;
	}

	public int getMaxSpareObjects(){
		return _maxSpareObjects;
	}

	public UserTBP getSuperUserTBPObject() throws NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, UserUnknownException {
		if(logger.isDebugEnabled()){
			logger.debug("About to retrive userTBP from the pool");
		}
		UserTBP retVal = null;
		synchronized(_synch){
			// an empty pool that was never stopped may have failed to fill, so try to fill it again
			if(_currentObjectsCount == 0 && !_stopThePool){
				createObjects(_minSpareObjects);
			}
			// if the count of objects is zero this means that the pool is closed and this is an error
			if(_currentObjectsCount == 0 || _stopThePool){
				logger.error("Pool is empty or close - throws IllegalStateException (objectCount=" + _currentObjectsCount + " ; poolStopped=" + _stopThePool + ")");
				throw new IllegalStateException();
			}
			// if all the objects are busy we should open new pull of objects
			// or we should wait for other client to return his object
			if(_currentObjectsBusy == _currentObjectsCount){
				// if there are available place for new objects then open them
				if(logger.isDebugEnabled()){
					logger.debug("All objects in the pool are busy ");
				}
				if(_currentObjectsCount < _maxObjects){
					// createObjects takes a target total, not a number to add. With 10 objects all
					// busy and a minimum spare of 10, the target is 20, so 10 new objects are
					// created, capped at _maxObjects.
					int objectsToOpen = _currentObjectsCount + _minSpareObjects;
					createObjects(objectsToOpen);
				}
				else{
					// there are no more available objects so we should wait for one to be returned
					while(_currentObjectsBusy == _currentObjectsCount){
						try{
							if(logger.isDebugEnabled()){
								logger.debug("Waiting for a userTBP to get free");
							}
							// Releases _synch while waiting. It is woken by recycleSuperUserTBP or
							// by shutdown.
							_synch.wait();
						}
						catch(Throwable t){
							if(logger.isDebugEnabled()){
								logger.debug("Error while waiting for a userTBP",t);
							}
						}
						// if the count of objects is zero this means that the pool is closed and this is an error
						if(_currentObjectsCount == 0 || _stopThePool){
							logger.error("Pool is empty or close - throws IllegalStateException (objectCount=" + _currentObjectsCount + " ; poolStopped=" + _stopThePool + ")");
							throw new IllegalStateException();
						}
					}
				}
			}
			// now return the object
			try{
				// The most recently returned object is taken first. The busy count only rises if
				// the removal succeeded.
				retVal = (UserTBP)_pool.lastElement();
				_pool.removeElement(retVal);
				_currentObjectsBusy++;
				// check if the object is valid (this is getting the user Id out of the EJB)
				retVal.getUserID();
			}
			catch(Exception e){
				// there is a problem to return this object
				retVal = UserFactory.createSuperUser();
				// If getUserID fails, a freshly created super user is handed out instead. That
				// replacement was not taken from the pool's stock.
				if(logger.isDebugEnabled()){
					logger.debug("The userTBP was expired - returning a new one.",e);
				}
			}
			catch(Throwable t){
				// there is a problem to return this object
				retVal = UserFactory.createSuperUser();
				if(logger.isDebugEnabled()){
					logger.debug("The userTBP was expired - returning a new one.",t);
				}
			}
		}
		if(logger.isDebugEnabled()){
			logger.debug("Providing userTBP from the pool: " + retVal.toString());
		}
		return retVal;
	}

	public void recycleSuperUserTBP(UserTBP obj){
		if(logger.isDebugEnabled()){
			logger.debug("About to return userTBP to the pool");
		}
		synchronized(_synch){
			// if the count of objects is zero this means that the pool is closed and we have to
			// remove the object
			if(_currentObjectsCount == 0 || _stopThePool){
				// After shutdown, a returned object is removed instead of being pooled. A failure
				// to remove it is only logged.
				try{
					if(obj != null){
						if(logger.isDebugEnabled()){
							logger.debug("About to delete the userTBP: " + obj.toString());
						}
						obj.remove();
					}
				}
				catch(Throwable t){
					if(logger.isDebugEnabled()){
						logger.debug("Failed to delete the userTBP (EJB) ",t);
					}
				}
				return;
			}
			// add the object to the free array again
			_currentObjectsBusy--;
			_pool.addElement(obj);
			if(logger.isDebugEnabled()){
				logger.debug("UserTBP object returned back to the pool: " + obj.toString());
			}
			// notify the users that are waiting for new object
			_synch.notifyAll();
		}
	}

	public void shutdown(){
		synchronized(_synch){
			// Calling it repeatedly is harmless, because only the first call tears the pool down.
			if(_stopThePool == false){
				if(logger.isDebugEnabled()){
					logger.debug("Shuts down the userTBP pool");
				}
				_stopThePool = true;
				// remove the monitor thread
				_monitor.terminate();
				// Only the free objects are removed. Busy ones are removed later, when their
				// holders recycle them after the stop flag is set.
				_monitor = null;
				// remove all the objects from the pool
				removeObjectsFromPool(_currentObjectsCount - _currentObjectsBusy);
				// Clear all the members in this object
				_currentObjectsCount = 0;
				_currentObjectsBusy = 0;
				_pool = null;
				_synch.notifyAll();
			}
		}
	}

	private void removeObjectsFromPool(int numberToRemove){
		if(logger.isDebugEnabled()){
			logger.debug("Removing " + numberToRemove + " userTBP objects from the pool");
			logger.debug("Current count = " + _currentObjectsCount +
						" Current busy = " + _currentObjectsBusy +
						" Max objects = " + _maxObjects +
						" Min spare = " + _minSpareObjects +
						" Max spare = " + _maxSpareObjects +
						" Stop flag = " + _stopThePool +
						" Pool size = " + _pool.size());
		}
		// Every iteration lowers _currentObjectsCount once lastElement succeeds, even if
		// obj.remove() then fails.
		for(int i=0;i<numberToRemove;i++){
			try{
				UserTBP obj = (UserTBP)_pool.lastElement();
				_pool.removeElement(obj);
				_currentObjectsCount--;
				if(obj != null){
					obj.remove();
				}
			}
			catch(Throwable t){
				if(logger.isDebugEnabled()){
					logger.debug("Failed to delete the userTBP (EJB) ",t);
				}
			}
		}
		if(logger.isDebugEnabled()){
			logger.debug("After removing objects from the pool :" +
						"Current count = " + _currentObjectsCount +
						" Current busy = " + _currentObjectsBusy +
						" Max objects = " + _maxObjects +
						" Min spare = " + _minSpareObjects +
						" Max spare = " + _maxSpareObjects +
						" Stop flag = " + _stopThePool +
						" Pool size = " + _pool.size());
		}
	}

	private void checkSpareObjects(){
		synchronized(_synch){
			// check if the pool is already close
			if(_stopThePool){
				return;
			}
			// check if there are more spare then required
			if((_currentObjectsCount - _currentObjectsBusy > _maxSpareObjects)){
				// this mean we have to remove some objects.
				int toFree = _currentObjectsCount - _currentObjectsBusy - _maxSpareObjects;
				// Frees only the excess above the spare maximum. With 40 objects, 5 busy and a
				// maximum of 25 spares, 10 objects are removed.
				if(logger.isDebugEnabled()){
					logger.debug("About to remove spare userTBP objects from the pool (" + toFree + ")");
					logger.debug("Current Objects Count = " + _currentObjectsCount +
								 " Current Objects Busy = " + _currentObjectsBusy +
								 " Max Spare Objects = " + _maxSpareObjects);
				}
				removeObjectsFromPool(toFree);
			}
		}
	}

	/**
	 * Ensures 0 < min spare <= max spare <= max objects. For example, max 50 with both spare
	 * values at 0 gives max spare 25 and min spare 12.
	 */
	private void adjustLimits(){
		// First check that the max Objects is defined, if not define it
		if(_maxObjects <= 0){
			_maxObjects = MAX_OBJECTS;
		}
		// now adjust the spare maximum objects
		if(_maxSpareObjects >= _maxObjects){
			// can't have more spare objects then the total!
			_maxSpareObjects = _maxObjects;
		}
		if(_maxSpareObjects <= 0){
			// this value must be defined
			// define it as half of the maximum objects
			if(1 == _maxObjects){
				// can't divide by two!
				_maxSpareObjects = 1;
			}
			else{
				_maxSpareObjects = (_maxObjects / 2);
			}
		}
		// now adjust the minimum spare objects
		if(_minSpareObjects > _maxSpareObjects){
			_minSpareObjects = _maxSpareObjects;
		}
		if(_minSpareObjects <= 0){
			// this value must be also defined
			// define it as half of the maximum spare objects
			if(1 == _maxSpareObjects){
				// can't divide by two!
				_minSpareObjects = 1;
			}
			else{
				_minSpareObjects = (_maxSpareObjects / 2);
			}
		}
	}

	/**
	 * toOpen is a target total, clipped to _maxObjects. If the count is already at or above it,
	 * nothing is created.
	 */
	private void createObjects(int toOpen){
		if(toOpen > _maxObjects){
			toOpen = _maxObjects;
		}
		// The Vector is replaced only when the count is zero. This also happens if every earlier
		// creation failed.
		if(_currentObjectsCount == 0){
			// this is the first time that we create the pool vector
			_pool = new Vector(toOpen);
		}
		if(logger.isDebugEnabled()){
			logger.debug("Creating: " + (toOpen - _currentObjectsCount) + " UserTBP objects");
		}
		for(int i=_currentObjectsCount;i < toOpen;i++){
			try{
				UserTBP obj = UserFactory.createSuperUser();
				if(logger.isDebugEnabled()){
					logger.debug("Adding new userTBP object to the pool: " + obj.toString());
				}
				_pool.addElement(obj);
				// The count rises only on success, so failed creations leave the pool smaller than
				// the target rather than holding nulls.
				_currentObjectsCount++;
			}
			catch(Exception e){
				if(logger.isDebugEnabled()){
					logger.debug("Error while creating new UserTBP object",e);
				}
			}
			catch(Throwable t){
				if(logger.isDebugEnabled()){
					logger.debug("Error while creating new UserTBP object",t);
				}
			}
		}
	}

	private class MonitorRunnable implements Runnable{
		private java.lang.Object synch;
		private SuperUserObjectPool pool;
		private Thread thread;
		private boolean shouldTerminate=false;

		private MonitorRunnable(SuperUserObjectPool pool){
			this.pool = pool;
			synch = new java.lang.Object();

			// The thread starts inside the constructor, so checks begin as soon as start() builds
			// the monitor.
			thread = new Thread(this);
			thread.start();
		}
		public void run(){
			while(!shouldTerminate){
				try{
					// wait WORK_WAIT_TIMEOUT milliseconds between spare checks, or until terminated
					synchronized(synch){
						// The timed wait makes the checks periodic, about once a minute.
						// terminate() wakes it early, and shouldTerminate is then re-checked
						// before touching the pool.
						synch.wait(WORK_WAIT_TIMEOUT);
					}
					if(shouldTerminate){
						break;
					}
					pool.checkSpareObjects();
				}
				catch(Throwable t){
					if(logger.isDebugEnabled()){
						logger.debug("Caught Throwable while in the monitor thread of SuperUserObjectPool",t);
					}
				}
			}
		}
		public void terminate(){
			synchronized(synch){
				shouldTerminate = true;
				synch.notifyAll();
			}
		}
	}
}

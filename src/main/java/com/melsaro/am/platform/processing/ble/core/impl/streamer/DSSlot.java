/*
 * Wraps a one-entry util.concurrent Slot so a blocked producer or consumer can be released: it
 * records which thread is inside put or take, and killThreadsOnSlot clears the alive flag and
 * interrupts them. Once dead, put drops its object and take returns null.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer;

import EDU.oswego.cs.dl.util.concurrent.Slot;

import com.melsaro.infra.utils.logger.Log;

public class DSSlot {
	volatile Slot _slot;
	volatile Thread _putting;
	volatile Thread _getting;
	boolean alive;
	
	public DSSlot()
	{
		_slot = new Slot();
		_putting = null;
		_getting = null;
		alive = true;
	}

	public void put(Object o,Log log)
	{
		_putting = Thread.currentThread();
		try {
			// An interrupt ends the wait; the object is then not delivered and the caller is not
			// told.
			if(isAlive()){
				_slot.put(o);
			}
		} catch (InterruptedException e) {
			log.debug("intrrupt while putting object to slot");
		}
		finally{
			_putting = null;
		}
	}
	
	public Object take(Log log)
	{
		Object returnedObj = null;
		_getting = Thread.currentThread();
		try {
			if(isAlive()){
				returnedObj = _slot.take();
			}
		} catch (InterruptedException e) {
			log.debug("intrrupt while getting object to slot");

		}finally{
			_getting = null;
		}
		return returnedObj;
	}

	public synchronized boolean isAlive() {
		return alive;
	}

	/**
	 * Synchronized like isAlive, but put and take hold no lock while blocked, so this can run
	 * while they wait.
	 */
	synchronized void killThreadsOnSlot() {
		this.alive = false;
		if(_putting != null){
			try{
				_putting.interrupt();
			}catch(Exception ex){
				// do nothing.
			}
		}
		if(_getting != null){
			try{
				_getting.interrupt();
			}catch(Exception ex){
				// do nothing.
			}
		}
	}

	/**
	 * Returns the name of the putting thread when there is one. null otherwise.
	 */
	public String getPuttingThreadName(){
		if(_putting != null){
			return _putting.getName();
		}
		return null;
	}
	
	public String getGettingThreadName(){
		if(_getting != null){
			return _getting.getName();
		}
		return null;
	}
}

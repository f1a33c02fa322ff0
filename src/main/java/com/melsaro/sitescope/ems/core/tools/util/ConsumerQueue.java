/*
 * put pushes onto a FIFO Queue and wakes the waiting thread through lock. ConsumerThread drains
 * the queue into the Consumer and waits on the same lock when the queue is empty. The started flag
 * turns a repeated start or stop into a no-op.
 */
package com.melsaro.sitescope.ems.core.tools.util;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * An adapter for the Queue working in producer consumer <br>
 * mode. The client pass a Consumer in the start method<br>
 * that receive the objects pushed in the queue from a different<br>
 * thread.<br>
 * 
 */
public class ConsumerQueue {

	private Queue q;
	private ConsumerThread consumerThread;
	private Object lock = new Object();
	private boolean started;
	
	private static Log s_Logger = LogFactory.getEasyLog(ConsumerQueue.class);

	public ConsumerQueue() {
		q = new Queue();
	}

	public synchronized void start(Consumer consumer) {
		if (!started) {
			consumerThread = new ConsumerThread(this, consumer);
			consumerThread.start();
			started = true;
		}
	}

	public synchronized void stop() {
		if (started) {
			consumerThread.stopConsumer();
			// Items still pending when stop runs are discarded without reaching the Consumer.
			q.clear();
			consumerThread.stop();
			consumerThread = null;
			started = false;
		}
	}

	public void put(Object obj) {
		if (obj != null) {
			q.push(obj);
			notifyConsumer();
		}
	}
	
	private void notifyConsumer() {
		synchronized (lock) {
			lock.notify();
		}
	}
	
	private boolean empty() {
		return q.empty();
	}
	
	private Object pop() {
		return q.pop();
	}
	private class ConsumerThread extends Thread {
		
		private ConsumerQueue cq;
		private Consumer consumer;
		private boolean active = false;
		
		ConsumerThread(ConsumerQueue cq, Consumer consumer) {
			this.cq = cq;
			this.consumer = consumer;
		}	
		
		public void run() {
			active = true;
			consume();
		}
		
		public void stopConsumer() {
			active = false;
			synchronized(cq.lock) {
				lock.notify();
			}
		}
		
		private void consume() {
			Object obj;
			while(active) {
				while (active && !cq.empty()) {
					if ((obj = cq.pop()) != null) {
						try {
							// Any Throwable from the Consumer is swallowed so one bad item does
							// not end the thread, and the loop moves on to the next item.
							consumer.consume(obj);
						} catch(Throwable t) {
						}
					}
				}
				if (active) {
					try {
						synchronized (cq.lock) {
							// Checking emptiness again while holding lock prevents a lost wake-up:
							// put's notify needs the same lock, so an item pushed after this check
							// cannot signal before wait releases it.
							if (active && cq.empty()) {
								cq.lock.wait();
							}
						}
					} 
					catch(IllegalMonitorStateException e) { 
						s_Logger.error(e,e); 
					} 
					catch (InterruptedException e) {
						s_Logger.error(e,e);
					}
				}
			}
		}
	}
}

/*
 * Unbounded FIFO queue guarded by the object's monitor: put appends and wakes one waiter, and take
 * waits until an element is present.
 */
package com.melsaro.topaz.cmdb.server.base.itc.queue.impl;

import com.melsaro.topaz.cmdb.server.base.itc.queue.BlockingQueue;

import java.util.LinkedList;

public class BlockingQueueImpl implements BlockingQueue {

    protected LinkedList _queue = new LinkedList();

    public synchronized void put(Object object){
       _queue.addLast(object);
       this.notify();
    }

    public synchronized Object take() throws InterruptedException{
        // The loop rechecks emptiness after each wakeup instead of assuming an element arrived.
        while (isEmpty()) {
           this.wait();
        }
        return _queue.removeFirst();
    }

    public  synchronized boolean   isEmpty(){
        return _queue.isEmpty();
    }


}

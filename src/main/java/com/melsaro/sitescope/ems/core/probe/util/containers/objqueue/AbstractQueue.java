package com.melsaro.sitescope.ems.core.probe.util.containers.objqueue;

import java.util.Collection;

/**
 * Contract for a batching queue: producers push single elements or collections, one consumer pops
 * chunks of up to maxChunkSize elements, and popped elements stay pending until commit() drops
 * them or rollback() returns them to the head.
 */
public interface AbstractQueue
{
    /**
     * Set maximum capacity of queue's storage.
     * @param queueSize new size value
     */
    public void setMaxChunkSize( int queueSize);

    /**
     * Get maximum capacity of queue's storage.
     * @return maximum queue capacity
     */
    public int maxChunkSize();

    /**
     * Get current queue size.
     * @return current queue size.
     */
    public int size();

    /**
     * Push element into queue.
     * Method returns current queue size.
     * If current queue size matches max queue capacity
     * a thread waiting on queue will be notified.
     * @param obj element to put in the queue
     * @return current queue size.
     */
    public int pushBack( Object obj);

    /**
     * Put all elements from collection into queue.
     * Method returns current queue size
     * If current queue size matches max queue capacity
     * a thread waiting on queue will be notified
     * @param c collection with elements to put in the queue
     * @return current queue size
     */
    public int pushBackAll( Collection c);

    /**
     * Pop elements from the queue.<p>
     * If there is not enough elements to fill collection to max queue size limit
     * then function will be waiting for waitTime miliseconds.
     * @param dest collection to fill with queue elements
     * @param waitTime time to wait for new queue elements
     * in milliseconds
     * @return number of elements added to collection
     * @throws InterruptedException
     */
    public int pop( Collection dest, long waitTime) throws InterruptedException;

    /**
     * Commit read elements.<p>
     * Function will return true if there are was an elements
     * read from the queue and there was some ones not confirmed by
     * commit function. <br>
     * Function will return false if there was no elements popped from
     * queue or all popped elements already confirmed by commit.
     * @return true if there was uncommited elements and all of them
     * confirmed by this method.
     */
    public boolean commit();

    /**
     * Return (push back) all uncommitted elements to the queue's head
     * @return true if there was uncommited elements and all of them
     * returned back to the queue.
     */
    public boolean rollback();


    /**
     * Get all queue elements.
     * @param dest - collection that will receive queue elements
     * @return number of queue elements added to dest collection
     */
    public long getElements( Collection dest);    
}

package com.melsaro.topaz.cmdb.server.base.itc.queue;

/**
 * Producer side of a queue.
 */
public interface Puttable {

    /**
     * enqueues an object
     * @param object the object to enqueue
     */
    public void put(Object object);

}

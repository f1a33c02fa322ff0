package com.melsaro.util;

import java.util.Collection;

/**
 * Adds no behavior; it only forwards to the legacy Queue.
 */
public class Queue extends com.melsaro.infra.config.legacy.utils.Queue
{
    /**
     * Create an empty Queue.
     */
    public Queue()
    {
        super();
    }

    /**
     * Create a Queue with the elements in the specified Collection.
     */
    public Queue(Collection c)
    {
        super(c);
    }
}

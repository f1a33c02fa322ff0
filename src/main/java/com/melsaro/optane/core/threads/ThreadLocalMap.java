package com.melsaro.optane.core.threads;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides a private map for each thread. These maps are used as an auxiliary context of the thread.
 */
public final class ThreadLocalMap
{
    // Thread local holding one private map per thread
    private static ThreadLocal threadLocalMap = new ThreadLocal()
    {
        // Runs lazily on each thread's first get, so each thread receives its own empty map.
        protected synchronized Object initialValue()
        {
            return new HashMap();
        }
    };

    private ThreadLocalMap()
    {
    }

    /**
     * get method - returns thread local private map
     *
     * @return Map - the thread local private map
     */
    public static Map get()
    {
        // Entries stay until removed or until the thread ends; other threads never see them.
        return (Map)threadLocalMap.get();
    }
}

package com.melsaro.am.platform.processing.ble.core.impl.utils.cache;

import java.util.HashMap;

/**
 * A HashMap that stores the pooled instance of every key and value put into it, so equal keys
 * and values held by many maps share one instance.
 */
public class CachedHashMap extends HashMap {

    /**
     * Fixed so serialized maps stay readable.
     */
    static final long serialVersionUID = 4312857610453093128L;

    public Object put(Object key, Object value) {
        CommonObjectsPool pool = WeakObjectsPool.getPool();
        // Stores the pooled instances, not the arguments; the previous value is returned as
        // stored.
        return super.put(pool.getCachedInstance(key), pool.getCachedInstance(value));
    }
}

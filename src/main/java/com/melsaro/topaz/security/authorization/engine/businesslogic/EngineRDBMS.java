package com.melsaro.topaz.security.authorization.engine.businesslogic;

import com.melsaro.topaz.security.authorization.engine.support.AuthorizationItemNotExist;
import com.melsaro.topaz.security.authorization.engine.support.caching.MetaDataCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Database side of the authorization engine: keeps the list of operation indexes read so far, by
 * resource type and operation name. MetaDataCache drops it together with its own caches.
 */
public class EngineRDBMS {

    /**
     * Keyed by OperationDO.toString(), e.g. "host.view", so two operations with the same resource
     * and operation names share one entry.
     */
    private static Map operationsListCache = new HashMap();

    private EngineRDBMS() {
    }

    /**
     * The index of the operation in the operations table, read once through the metadata cache.
     */
    public static synchronized long getOperationIndex(OperationDO operation) throws AuthorizationItemNotExist {
        String key = operation.toString();
        Long index = (Long) operationsListCache.get(key);
        if (index == null) {
            // An unknown operation throws before the put, so nothing is cached for it and the next
            // call reads again.
            index = new Long(MetaDataCache.getOperationIndex(operation));
            operationsListCache.put(key, index);
        }
        return index.longValue();
    }

    public static synchronized void dropOperationsListCache() {
        // Replaced rather than cleared; both methods are synchronized, so no caller sees the map
        // half emptied.
        operationsListCache = new HashMap();
    }
}

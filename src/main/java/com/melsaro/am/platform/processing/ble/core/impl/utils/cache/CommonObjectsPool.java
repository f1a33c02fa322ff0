package com.melsaro.am.platform.processing.ble.core.impl.utils.cache;

import com.melsaro.am.platform.processing.ble.core.StatisticsCollector;

/**
 * Interface that defines methods to operate with common instances pool
 * @see com.melsaro.am.platform.processing.ble.core.StatisticsCollector
 */
public interface CommonObjectsPool extends StatisticsCollector {
    /**
     * Returns an instance that equals to the specified <code>instance</code>.
     * If an instance that equals to the specified <code>instance</code>
     * exists in the pool, that instance is returned. Otherwise,
     * <code>instance</code> is inserted into the pool and is returned.
     * @param instance
     * An instance to get or insert.
     * @return
     * An instance that equals to or is identical to <code>instance</code>.
     */
    public Object getCachedInstance(Object instance);
}

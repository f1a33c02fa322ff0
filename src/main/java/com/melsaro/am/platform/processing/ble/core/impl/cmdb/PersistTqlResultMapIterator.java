package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;

/**
 * Represents iterator over list of TqlResultMap.
 */
public interface PersistTqlResultMapIterator {

    /**
     * @see java.util.Iterator#hasNext()
     * @return true if iteration has more elements.
     */
    boolean hasNext();
    
    /**
     * Returns the next element in the iteration.
     * 
     * @return TqlResultMap - the next element in the iteration.
     */
    TqlResultMap next();
}

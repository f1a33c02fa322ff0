package com.melsaro.am.platform.processing.ble;

import java.io.Serializable;

/**
 * The results of applying a filter to a context, stamped with the server time they were read at.
 */
public interface FilterResultsSet extends Serializable {

    /**
     * The iterator yields only the rows returned; when hasMore is true, rows beyond the filter
     * limit are not in it.
     */
    public ObjectiveResultIterator getResultsIterator();

    public long getServerTimestamp();

    /**
     * True when the filter limit cut the results short.
     */
    public boolean hasMore();
}

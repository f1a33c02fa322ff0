package com.melsaro.am.platform.processing.ble;

/**
 * Typed iterator over the results of a filter.
 */
public interface ObjectiveResultIterator {

    public boolean hasNext();

    /**
     * Typed, so callers need no cast; check hasNext before each call.
     */
    public ObjectiveResult next();
}

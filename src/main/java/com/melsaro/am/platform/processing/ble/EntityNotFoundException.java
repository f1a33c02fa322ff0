package com.melsaro.am.platform.processing.ble;

/**
 * Thrown when a node or dimension asked for is not part of the context's model.
 */
public class EntityNotFoundException extends TrinityException {

    /**
     * Extends TrinityException, so callers catching that also catch this.
     */
    public EntityNotFoundException(String message) {
        super(message);
    }

    /**
     * Keeps the lookup failure as the cause.
     */
    public EntityNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.melsaro.am.platform.processing.ble.bambino;

import com.melsaro.am.platform.processing.ble.TrinityException;

/**
 * Thrown when rule expressions or selectors of a context fail validation.
 */
public class ValidationException extends TrinityException {

    /**
     * Carries no message; the String form can say what failed.
     */
    public ValidationException() {
        super();
    }

    public ValidationException(String message) {
        super(message);
    }
}

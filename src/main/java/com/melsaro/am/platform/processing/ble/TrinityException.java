package com.melsaro.am.platform.processing.ble;

import com.melsaro.infra.utils.exceptions.MercuryException;

/**
 * Checked base exception of the business logic engine (Trinity); model, configuration and
 * generating failures extend it.
 */
public class TrinityException extends MercuryException {

    /**
     * Checked base type, so callers must catch or declare it.
     */
    public TrinityException() {
        super();
    }

    public TrinityException(String message) {
        super(message);
    }

    /**
     * The wrapping constructors keep the cause, so the original failure stays in the stack trace.
     */
    public TrinityException(Throwable cause) {
        super(cause);
    }

    public TrinityException(String message, Throwable cause) {
        super(message, cause);
    }
}
